/*
 * Zeroes all five threshold counts. CROWN_STREAK_COUNT is not touched, so it survives this reset.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun resetDailyStreaks(prefs: MutablePreferences) {
    prefs[PreferencesKeys.COUNT_15M] = 0
    prefs[PreferencesKeys.COUNT_30M] = 0
    prefs[PreferencesKeys.COUNT_1H] = 0
    prefs[PreferencesKeys.COUNT_2H] = 0
    prefs[PreferencesKeys.COUNT_4H] = 0
}

/*
 * Stores the daily history JSON string as given, replacing any previous value, without parsing it.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun restoreDailyHistory(prefs: MutablePreferences, json: String) {
    prefs[PreferencesKeys.DAILY_HISTORY_JSON] = json
}

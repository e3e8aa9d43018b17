/*
 * Stores quest ids as one comma-separated string, so [3, 7] becomes "3,7", replacing the previous
 * list.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun saveActiveQuests(prefs: MutablePreferences, ids: List<Int>) {
    prefs[PreferencesKeys.ACTIVE_QUEST_IDS] = ids.joinToString(",")
}

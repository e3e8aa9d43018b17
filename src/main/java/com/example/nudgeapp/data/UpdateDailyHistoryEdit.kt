/*
 * Builds an edit block that replaces the stored daily history string with dayJson, unparsed.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun updateDailyHistoryEdit(dayJson: String): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[UserPreferencesRepository.PreferencesKeys.DAILY_HISTORY_JSON] = dayJson
}

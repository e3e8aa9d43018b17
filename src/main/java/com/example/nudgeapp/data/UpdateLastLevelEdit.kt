/*
 * Builds an edit block that overwrites the stored last level with the given level.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun updateLastLevelEdit(level: Int): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[UserPreferencesRepository.PreferencesKeys.LAST_LEVEL] = level
}

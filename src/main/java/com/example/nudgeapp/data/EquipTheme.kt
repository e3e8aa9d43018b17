/*
 * Stores id as the equipped theme in a preferences edit, replacing the previous value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.equipTheme(id: Int) {
    this[PreferencesKeys.EQUIPPED_THEME_ID] = id
}

/*
 * Stores id as the equipped avatar in a preferences edit, replacing the previous value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.equipAvatar(id: Int) {
    this[PreferencesKeys.EQUIPPED_AVATAR_ID] = id
}

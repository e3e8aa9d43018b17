/*
 * Stores id as the equipped status in a preferences edit, replacing the previous value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.equipStatus(id: Int) {
    this[PreferencesKeys.EQUIPPED_STATUS_ID] = id
}

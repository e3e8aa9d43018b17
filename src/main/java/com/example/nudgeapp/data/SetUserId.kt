/*
 * Overwrites the stored user id with newId inside a preferences edit.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.setUserId(newId: String) {
    this[PreferencesKeys.USER_ID] = newId
}

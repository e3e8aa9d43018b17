/*
 * Returns a preferences edit block that replaces the stored nickname with the given string,
 * overwriting any earlier nickname.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun saveNicknameTransform(nickname: String): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.USER_NICKNAME] = nickname }

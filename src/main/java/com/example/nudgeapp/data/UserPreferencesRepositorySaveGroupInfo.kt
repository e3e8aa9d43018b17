/*
 * Builds an edit block that writes the group code, name and member count in one pass; a null code
 * or name removes that key instead of storing it, while the count is always written.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun saveGroupInfoTransform(code: String?, name: String?, memberCount: Int): suspend (MutablePreferences) -> Unit = { prefs -> if (code == null) prefs.remove(PreferencesKeys.GROUP_CODE) else prefs[PreferencesKeys.GROUP_CODE] = code; if (name == null) prefs.remove(PreferencesKeys.GROUP_NAME) else prefs[PreferencesKeys.GROUP_NAME] = name; prefs[PreferencesKeys.GROUP_MEMBER_COUNT] = memberCount }

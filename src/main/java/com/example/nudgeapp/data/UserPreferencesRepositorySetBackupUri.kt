/*
 * Builds an edit block for the backup URI string that removes the key when given null, so no
 * earlier location stays stored.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setBackupUriTransform(uri: String?): suspend (MutablePreferences) -> Unit = { prefs -> if (uri == null) prefs.remove(PreferencesKeys.BACKUP_URI) else prefs[PreferencesKeys.BACKUP_URI] = uri }

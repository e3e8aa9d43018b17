/*
 * Returns an edit block that writes the auto-backup flag; false is stored as a value, not removed.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setAutoBackupEnabledTransform(enabled: Boolean): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.AUTO_BACKUP_ENABLED] = enabled }

/*
 * Reads the BACKUP_URI key from each Preferences snapshot and forwards it.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BackupUriFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // There is no default, so an absent key is emitted as null, unlike the auto-backup flag.
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.BACKUP_URI])
    }
}

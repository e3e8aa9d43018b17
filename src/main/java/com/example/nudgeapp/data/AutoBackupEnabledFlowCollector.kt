/*
 * Reads the auto-backup flag from each Preferences snapshot and passes it on, one value per
 * snapshot.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoBackupEnabledFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key gives false, so downstream never sees null; repeated equal values are not
        // filtered out.
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.AUTO_BACKUP_ENABLED] ?: false)
    }
}

/*
 * Turns a flow of Preferences snapshots into a flow of the auto-backup flag, handing each snapshot
 * to AutoBackupEnabledFlowCollector for the mapping.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoBackupEnabledFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts its own collection of upstream and wraps the caller's
        // collector.
        upstream.collect(
            AutoBackupEnabledFlowCollector(collector)
        )
    }
}

/*
 * Turns a flow of Preferences snapshots into a flow of the stored backup URI string, handing each
 * snapshot to BackupUriFlowCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BackupUriFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each upstream snapshot yields exactly one downstream emission.
        upstream.collect(
            BackupUriFlowCollector(collector)
        )
    }
}

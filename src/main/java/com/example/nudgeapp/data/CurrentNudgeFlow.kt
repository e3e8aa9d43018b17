/*
 * Turns a flow of Preferences snapshots into a flow of the CURRENT_NUDGE string, handing each
 * snapshot to CurrentNudgeFlowCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CurrentNudgeFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call re-collects upstream, giving one emission per snapshot.
        upstream.collect(
            CurrentNudgeFlowCollector(collector)
        )
    }
}

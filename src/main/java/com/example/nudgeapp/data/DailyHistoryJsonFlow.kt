/*
 * Turns a flow of Preferences snapshots into a non-null flow of the stored daily history JSON
 * text, handing each snapshot to DailyHistoryJsonFlowCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DailyHistoryJsonFlow(
    private val upstream: Flow<Preferences>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call starts a separate upstream collection.
        upstream.collect(
            DailyHistoryJsonFlowCollector(collector)
        )
    }
}

package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow wrapper for retrieving the equipped status ID from DataStore Preferences.
 */
class EquippedStatusIdFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    /**
     * Each upstream Preferences snapshot becomes exactly one Int emission, so a change to any
     * other key still re-emits the same ID.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(EquippedStatusIdFlowCollector(collector))
    }
}

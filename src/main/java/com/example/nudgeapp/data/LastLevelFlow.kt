package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow wrapper for retrieving the last recorded level number from DataStore Preferences.
 */
class LastLevelFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    /**
     * Each collection subscribes to upstream anew; this wrapper holds no cached value or shared
     * state.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(LastLevelFlowCollector(collector))
    }
}

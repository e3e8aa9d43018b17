package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow wrapper for retrieving the completed quest IDs set.
 */
class CompletedQuestIdsFlow(
    private val upstream: Flow<Preferences>
) : Flow<Set<Int>> {
    /**
     * Each Preferences snapshot re-parses the stored string, so every emission is a new set.
     */
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        upstream.collect(CompletedQuestIdsFlowCollector(collector))
    }
}

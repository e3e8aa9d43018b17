/*
 * Adapts the preferences flow to a flow of ready quest id lists, routing each collection through a
 * new ReadyQuestIdsCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadyQuestIdsFlow(private val upstream: Flow<Preferences>) :
    Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        upstream.collect(ReadyQuestIdsCollector(collector))
    }
}

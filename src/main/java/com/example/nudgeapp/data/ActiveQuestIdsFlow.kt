/*
 * Adapts a Preferences flow into a flow of quest id lists by wrapping each downstream collector in
 * ActiveQuestIdsFlowCollector when collected.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveQuestIdsFlow(private val flow: Flow<Preferences>) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        flow.collect(ActiveQuestIdsFlowCollector(collector))
    }
}

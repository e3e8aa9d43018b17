/*
 * Presents unlocked item ids as a cold Set<Int> flow; every collect re-collects the source through
 * UnlockedItemIdsFlowCollector.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class UnlockedItemIdsFlow(private val flow: Flow<Preferences>) : Flow<Set<Int>> {
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        flow.collect(UnlockedItemIdsFlowCollector(collector))
    }
}

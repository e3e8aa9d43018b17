/*
 * Exposes total XP as a Flow<Long> over a Preferences flow, handing each snapshot to
 * TotalXpFlowCollector when collected.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TotalXpFlow(private val flow: Flow<Preferences>) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        flow.collect(TotalXpFlowCollector(collector))
    }
}

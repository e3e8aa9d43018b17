/*
 * Exposes the stored age group as a flow over Preferences, handing each snapshot to
 * AgeGroupFlowCollector when collected.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AgeGroupFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(AgeGroupFlowCollector(collector))
    }
}

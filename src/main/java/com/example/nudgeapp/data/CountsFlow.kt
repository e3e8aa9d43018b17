/*
 * Adapts the preferences flow to a flow of count maps, wrapping the collector of each collect call
 * in a fresh CountsCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CountsFlow(private val upstream: Flow<Preferences>) :
    Flow<Map<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        upstream.collect(CountsCollector(collector))
    }
}

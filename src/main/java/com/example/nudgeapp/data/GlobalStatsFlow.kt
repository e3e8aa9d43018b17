/*
 * Adapts a Preferences flow into a flow of GlobalStats: each collect subscribes to the upstream
 * and routes every snapshot through a new GlobalStatsFlowCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A Flow wrapper for retrieving the GlobalStats object.
 */
class GlobalStatsFlow(
    private val upstream: Flow<Preferences>
) : Flow<UserPreferencesRepository.GlobalStats> {
    override suspend fun collect(collector: FlowCollector<UserPreferencesRepository.GlobalStats>) {
        upstream.collect(GlobalStatsFlowCollector(collector))
    }
}

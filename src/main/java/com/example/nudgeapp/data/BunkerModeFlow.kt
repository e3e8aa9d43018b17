/*
 * Turns the preferences flow into a Boolean bunker-mode flow by routing each collection through a
 * new BunkerModeCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BunkerModeFlow(private val upstream: Flow<Preferences>) :
    Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BunkerModeCollector(collector))
    }
}

/*
 * Presents the equipped avatar id as a cold Int flow; every collect re-collects the source through
 * EquippedAvatarIdFlowCollector.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class EquippedAvatarIdFlow(private val flow: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(EquippedAvatarIdFlowCollector(collector))
    }
}

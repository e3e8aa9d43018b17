/*
 * Exposes the preferences flow as a flow of that average value by wrapping the collector of each
 * collection in AverageUsageCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AverageUsageFlow(private val upstream: Flow<Preferences>) :
    Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(AverageUsageCollector(collector))
    }
}

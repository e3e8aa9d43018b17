/*
 * Presents the stored nickname as a cold nullable String flow; every collect re-collects the
 * source through NicknameFlowCollector.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class NicknameFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(NicknameFlowCollector(collector))
    }
}

/*
 * Turns each upstream Preferences snapshot into the stored group member count.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupMemberCountFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    override suspend fun collect(
        collector: FlowCollector<Int>
    ) = upstream.collect {
        // A missing key yields 0, so collectors never see null.
        collector.emit(it[UserPreferencesRepository.PreferencesKeys.GROUP_MEMBER_COUNT] ?: 0)
    }
}

/*
 * Turns each upstream Preferences snapshot into its stored group name, or null when none is
 * stored.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupNameFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(
        collector: FlowCollector<String?>
    ) = upstream.collect {
        // Emits once per upstream snapshot, without skipping a repeated name.
        collector.emit(it[UserPreferencesRepository.PreferencesKeys.GROUP_NAME])
    }
}

/*
 * Turns each upstream Preferences snapshot into the stored user ID, or null when none is stored.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    /**
     * Each collect call collects upstream anew, and this flow keeps no value of its own.
     */
    override suspend fun collect(
        collector: FlowCollector<String?>
    ) = upstream.collect {
        collector.emit(it[UserPreferencesRepository.PreferencesKeys.USER_ID])
    }
}

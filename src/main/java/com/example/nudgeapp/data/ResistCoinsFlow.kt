/*
 * Turns each upstream Preferences snapshot into the stored resist coin count.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResistCoinsFlow(
    private val upstream: Flow<Preferences>
) : Flow<Int> {
    override suspend fun collect(
        collector: FlowCollector<Int>
    ) = upstream.collect {
        // A missing key yields 0, so a store without this key reports 0 rather than null.
        collector.emit(it[UserPreferencesRepository.PreferencesKeys.RESIST_COINS] ?: 0)
    }
}

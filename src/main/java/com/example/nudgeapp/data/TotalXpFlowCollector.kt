/*
 * Emits the TOTAL_XP value of each Preferences snapshot, substituting 0 when the key is absent so
 * the emitted value is never null.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TotalXpFlowCollector(private val collector: FlowCollector<Long>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val xp = value[UserPreferencesRepository.PreferencesKeys.TOTAL_XP] ?: 0L
        collector.emit(xp)
    }
}

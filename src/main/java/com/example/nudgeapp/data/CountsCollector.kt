/*
 * Turns each preferences snapshot into a label-to-count map, emitting one map per snapshot.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CountsCollector(private val downstream: FlowCollector<Map<String, Int>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // The map always holds exactly these six labels, and any key absent from the snapshot
        // counts as 0, so a consumer can read every label without a null check.
        val counts = mapOf(
            "5m" to (value[UserPreferencesRepository.PreferencesKeys.COUNT_15M] ?: 0),
            "15m" to (value[UserPreferencesRepository.PreferencesKeys.COUNT_30M] ?: 0),
            "30m" to (value[UserPreferencesRepository.PreferencesKeys.COUNT_1H] ?: 0),
            "1h" to (value[UserPreferencesRepository.PreferencesKeys.COUNT_2H] ?: 0),
            "2h+" to (value[UserPreferencesRepository.PreferencesKeys.COUNT_4H] ?: 0),
            "crown_streak" to (value[UserPreferencesRepository.PreferencesKeys.CROWN_STREAK_COUNT] ?: 0)
        )
        downstream.emit(counts)
    }
}

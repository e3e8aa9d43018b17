/*
 * Converts each Preferences snapshot into a GlobalStats value and forwards it downstream, giving
 * one emission per upstream emission.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that maps the Preferences object to the GlobalStats object.
 */
class GlobalStatsFlowCollector(
    private val collector: FlowCollector<UserPreferencesRepository.GlobalStats>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Missing keys fall back to zero, so an empty store yields GlobalStats with all four
        // totals at zero instead of failing.
        val stats = UserPreferencesRepository.GlobalStats(
            totalXp = value[UserPreferencesRepository.PreferencesKeys.TOTAL_XP] ?: 0L,
            totalMoneySabotaged = value[UserPreferencesRepository.PreferencesKeys.TOTAL_MONEY_SABOTAGED] ?: 0.0,
            totalTrapsAvoided = value[UserPreferencesRepository.PreferencesKeys.TOTAL_TRAPS_AVOIDED] ?: 0,
            totalSavedMinutes = value[UserPreferencesRepository.PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0
        )
        // This suspends until the downstream collector finishes handling the value.
        collector.emit(stats)
    }
}

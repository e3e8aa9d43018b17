package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that extracts the level number and passes it to the final downstream collector.
 */
class LastLevelFlowCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {
    /**
     * With no stored value the level is 1, so a fresh install starts at level one.
     */
    override suspend fun emit(value: Preferences) {
        val level = value[UserPreferencesRepository.PreferencesKeys.LAST_LEVEL] ?: 1
        collector.emit(level)
    }
}

package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that extracts the Int value and passes it to the final downstream collector.
 */
class EquippedStatusIdFlowCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Preferences> {
    /**
     * A missing key yields 6000, so downstream never sees null, even before anything has been
     * stored.
     */
    override suspend fun emit(value: Preferences) {
        val statusId = value[UserPreferencesRepository.PreferencesKeys.EQUIPPED_STATUS_ID] ?: 6000
        collector.emit(statusId)
    }
}

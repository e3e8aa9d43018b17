/*
 * Reads the DAILY_HISTORY_JSON key from each Preferences snapshot and forwards it as a non-null
 * String.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DailyHistoryJsonFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key gives "[]", a JSON array with no elements, rather than null.
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.DAILY_HISTORY_JSON] ?: "[]")
    }
}

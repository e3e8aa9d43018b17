/*
 * Maps each stored preferences snapshot to its average-usage-before value, passing null downstream
 * when that key is unset.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AverageUsageCollector(private val downstream: FlowCollector<Int?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesRepository.PreferencesKeys.AVERAGE_USAGE_BEFORE])
    }
}

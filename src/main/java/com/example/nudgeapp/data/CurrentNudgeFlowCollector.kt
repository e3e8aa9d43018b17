/*
 * Reads the CURRENT_NUDGE key from each Preferences snapshot and forwards it downstream.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class CurrentNudgeFlowCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key is emitted as null, and an unchanged value is emitted again on every
        // snapshot.
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.CURRENT_NUDGE])
    }
}

/*
 * Forwards the stored nickname for each Preferences value, emitting null rather than a default
 * when none is set.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class NicknameFlowCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.USER_NICKNAME])
    }
}

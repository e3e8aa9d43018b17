/*
 * Maps each upstream Preferences value to the equipped theme id, emitting 0 when the key is
 * absent.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class EquippedThemeIdFlowCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.EQUIPPED_THEME_ID] ?: 0)
    }
}

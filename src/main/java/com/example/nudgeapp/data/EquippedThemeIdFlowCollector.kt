package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored theme id, or 0 when the key was never written.
 */
class EquippedThemeIdFlowCollector<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        collector.emit(preferences[UserPreferencesRepository.PreferencesKeys.EQUIPPED_THEME_ID] ?: 0)
    }
}

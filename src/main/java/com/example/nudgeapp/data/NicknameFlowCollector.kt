package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Emits null when no nickname is stored; no default is substituted.
 */
class NicknameFlowCollector<T>(private val collector: FlowCollector<String?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        collector.emit(preferences[UserPreferencesRepository.PreferencesKeys.USER_NICKNAME])
    }
}

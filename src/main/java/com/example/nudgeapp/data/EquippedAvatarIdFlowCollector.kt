package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Falls back to 5000 when unset, which matches an id in the default unlocked set.
 */
class EquippedAvatarIdFlowCollector<T>(private val collector: FlowCollector<Int>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        collector.emit(preferences[UserPreferencesRepository.PreferencesKeys.EQUIPPED_AVATAR_ID] ?: 5000)
    }
}

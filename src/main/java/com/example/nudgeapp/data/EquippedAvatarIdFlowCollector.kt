/*
 * Maps each upstream Preferences value to the equipped avatar id, emitting 5000 when the key is
 * absent.
 */
package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class EquippedAvatarIdFlowCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[UserPreferencesRepository.PreferencesKeys.EQUIPPED_AVATAR_ID] ?: 5000)
    }
}

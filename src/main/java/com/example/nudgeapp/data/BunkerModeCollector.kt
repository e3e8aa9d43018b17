/*
 * Maps each preferences snapshot to the bunker-mode flag, treating an unset key as true so the
 * mode defaults to on.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BunkerModeCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserPreferencesRepository.PreferencesKeys.IS_BUNKER_MODE] ?: true)
    }
}

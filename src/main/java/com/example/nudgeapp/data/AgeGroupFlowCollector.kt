/*
 * Forwards the USER_AGE_GROUP value of each Preferences snapshot downstream, emitting null when
 * the key has never been set.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AgeGroupFlowCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val group = value[UserPreferencesRepository.PreferencesKeys.USER_AGE_GROUP]
        collector.emit(group)
    }
}

/*
 * Decodes the stored comma-separated quest ids into an Int list per snapshot, dropping empty
 * segments ("3,,7," gives [3, 7]) and emitting an empty list when the key is unset.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadyQuestIdsCollector(private val downstream: FlowCollector<List<Int>>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val idsStr = value[UserPreferencesRepository.PreferencesKeys.READY_QUEST_IDS]
        val ids = idsStr?.split(",")?.filter { it.isNotEmpty() }?.map { it.toInt() } ?: emptyList()
        downstream.emit(ids)
    }
}

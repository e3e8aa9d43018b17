/*
 * Parses each Preferences snapshot's comma-separated ACTIVE_QUEST_IDS string into a list of ints,
 * and emits an empty list when the key is absent.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ActiveQuestIdsFlowCollector(private val collector: FlowCollector<List<Int>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val ids = value[UserPreferencesRepository.PreferencesKeys.ACTIVE_QUEST_IDS]
        val emitList = if (ids != null) {
            // For example, "3,,7" splits into "3", "" and "7"; the filter drops the empty piece,
            // giving [3, 7]. A non-numeric piece makes toInt throw.
            ids.split(",")
                .filter { it.isNotEmpty() }
                .map { it.toInt() }
        } else {
            emptyList()
        }
        collector.emit(emitList)
    }
}

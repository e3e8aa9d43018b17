package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A FlowCollector that extracts the Set<Int> and passes it to the final downstream collector.
 */
class CompletedQuestIdsFlowCollector(
    private val collector: FlowCollector<Set<Int>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val idsString = value[UserPreferencesRepository.PreferencesKeys.COMPLETED_QUEST_IDS]
        // Empty pieces are dropped, so "" or a trailing comma yields no IDs; a non-numeric piece
        // throws NumberFormatException and ends collection.
        val ids = idsString?.split(",")?.filter { it.isNotEmpty() }?.map { it.toInt() }?.toSet() ?: emptySet()
        collector.emit(ids)
    }
}

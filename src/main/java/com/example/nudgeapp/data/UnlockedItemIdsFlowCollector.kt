package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored unlocked item ids, or the base items when none are stored.
 */
class UnlockedItemIdsFlowCollector(private val collector: FlowCollector<Set<Int>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val idsString = value[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS]
        val unlockedItemIds = if (idsString != null) {
            // Ids are comma-separated; empty pieces are dropped, and a non-numeric piece throws
            // NumberFormatException. "0,,5000" gives {0, 5000}.
            idsString.split(",")
                .filter { it.isNotEmpty() }
                .map { it.toInt() }
                .toSet()
        } else {
            // Default initial unlocked items
            setOf(
                0,
                5000,
                6000
            )
        }
        collector.emit(unlockedItemIds)
    }
}

package com.example.nudgeapp.data

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/**
 * T is unchecked; any value not a Preferences fails the cast and throws ClassCastException.
 */
class UnlockedItemIdsFlowCollector<T>(private val collector: FlowCollector<Set<Int>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences = value as Preferences
        val idsString = preferences[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS]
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

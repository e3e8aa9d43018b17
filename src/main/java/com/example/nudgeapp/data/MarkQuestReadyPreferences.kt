/*
 * Adds an id to the comma-separated ready-quest set through split, filter, set and join, so
 * repeated calls store each id only once.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.READY_QUEST_IDS

internal suspend fun markQuestReadyPreferences(prefs: MutablePreferences, id: Int) {
    val currentList = prefs[READY_QUEST_IDS]?.split(",")?.filter { it.isNotEmpty() }?.toMutableSet()
        ?: mutableSetOf()
    currentList.add(id.toString())
    prefs[READY_QUEST_IDS] = currentList.joinToString(",")
}

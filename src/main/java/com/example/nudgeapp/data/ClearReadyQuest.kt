/*
 * Removes one quest id from the comma-separated ready quest list kept in preferences.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.clearReadyQuest(id: Int) {
    // Blank pieces are dropped and duplicates merge, so "3,,3,5" minus 5 is stored as "3".
    val current = this[PreferencesKeys.READY_QUEST_IDS]?.split(",")?.filter { it.isNotEmpty() }?.toMutableSet()
        ?: mutableSetOf()
    current.remove(id.toString())
    this[PreferencesKeys.READY_QUEST_IDS] = current.joinToString(",")
}

package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores ids as one comma-joined string; a set keeps repeats out, so unlocking an id twice leaves
 * "3,7" unchanged. With nothing stored yet, the free base items 0, 5000 and 6000 stay owned.
 */
internal fun unlockItemEdit(id: Int): suspend (MutablePreferences) -> Unit = { preferences ->
    val ids = preferences[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS]
        ?.split(",")
        ?.filter { it.isNotEmpty() }
        ?.toMutableSet() ?: mutableSetOf("0", "5000", "6000")
    ids.add(id.toString())
    preferences[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS] = ids.joinToString(",")
}

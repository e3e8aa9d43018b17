package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores ids as one comma-joined string; a set keeps repeats out, so unlocking an id twice leaves
 * "3,7" unchanged.
 */
internal fun unlockItemEdit(id: Int): suspend (MutablePreferences) -> Unit = { preferences ->
    val ids = preferences[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS]
        ?.split(",")
        ?.filter { it.isNotEmpty() }
        ?.toMutableSet() ?: mutableSetOf()
    ids.add(id.toString())
    preferences[UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS] = ids.joinToString(",")
}

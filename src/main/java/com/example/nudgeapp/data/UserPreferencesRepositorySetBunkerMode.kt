/*
 * Returns a preferences edit block that sets the bunker-mode flag key to the given boolean,
 * replacing earlier values.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setBunkerModeTransform(isBunker: Boolean): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.IS_BUNKER_MODE] = isBunker }

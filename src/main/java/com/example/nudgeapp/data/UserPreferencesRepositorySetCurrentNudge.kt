/*
 * Returns an edit block that stores the given text as the current nudge, replacing whatever nudge
 * was stored before.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setCurrentNudgeTransform(nudge: String): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.CURRENT_NUDGE] = nudge }

/*
 * Returns an edit block that stores the screen-off timestamp as a Long, overwriting the previous
 * one in whatever unit the caller passes.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setScreenOffTimeTransform(timestamp: Long): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.SCREEN_OFF_TIMESTAMP] = timestamp }

/*
 * Returns an edit block that sets the resist-coin count to amount outright; it replaces the stored
 * count rather than adding.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setResistCoinsTransform(amount: Int): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.RESIST_COINS] = amount }

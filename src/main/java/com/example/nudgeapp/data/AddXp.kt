/*
 * Adds amount to the stored total XP as a Long, starting from 0 when unset.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.addXp(amount: Long) {
    this[PreferencesKeys.TOTAL_XP] = (this[PreferencesKeys.TOTAL_XP] ?: 0L) + amount
}

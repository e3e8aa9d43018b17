/*
 * Adds amount to the stored resist coin count within a preferences edit, starting from 0 when
 * unset.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.addResistCoins(amount: Int) {
    this[PreferencesKeys.RESIST_COINS] = (this[PreferencesKeys.RESIST_COINS] ?: 0) + amount
}

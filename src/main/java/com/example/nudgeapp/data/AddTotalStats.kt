/*
 * Adds saved minutes and sabotaged money to their running totals within a preferences edit.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun MutablePreferences.addTotalStats(savedMinutes: Int, moneySabotaged: Double) {
    // Each total starts from 0 when its key is unset, so an unset total plus 15 stores 15.
    this[PreferencesKeys.TOTAL_SAVED_MINUTES] = (this[PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0) + savedMinutes
    this[PreferencesKeys.TOTAL_MONEY_SABOTAGED] = (this[PreferencesKeys.TOTAL_MONEY_SABOTAGED] ?: 0.0) + moneySabotaged
}

package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

import java.util.Calendar

internal fun MutablePreferences.checkAndResetStreak() {
    val calendar = Calendar.getInstance()
    val currentDay = calendar.get(Calendar.DAY_OF_YEAR)
    val currentYear = calendar.get(Calendar.YEAR)
    // Encodes year and day as one number, e.g. 2025 and day 40 give 2025040, so later days compare
    // larger.
    val compositeDay = currentYear * 1000 + currentDay
    // Yesterday in the same encoding: on 1 January it is 31 December of the year before.
    calendar.add(Calendar.DAY_OF_YEAR, -1)
    val yesterday = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)

    val lastDay = this[PreferencesKeys.LAST_CROWN_DAY] ?: 0
    // Jika jeda hari lebih dari 1 (misal kemarin nggak buka aplikasi), reset streak
    if (lastDay != 0 && compositeDay > lastDay + 1 && lastDay != yesterday) {
        this[PreferencesKeys.CROWN_STREAK_COUNT] = 0
    }
}

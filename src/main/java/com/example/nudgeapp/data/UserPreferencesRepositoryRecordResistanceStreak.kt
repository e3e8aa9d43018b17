/*
 * Credits a resistance session that may be reported several times as it grows. lastRecorded is the
 * duration already credited, so each threshold count rises only on the call that first crosses
 * that threshold. Coins, XP and saved minutes grow only by the newly added minutes.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

// Stored count keys are one tier above the minute thresholds that fill them
// (120 min -> COUNT_4H, 60 -> COUNT_2H, 30 -> COUNT_1H, 15 -> COUNT_30M, 5 -> COUNT_15M).
internal fun recordResistanceStreak(
    prefs: MutablePreferences,
    durationMinutes: Long,
    lastRecorded: Long,
    repository: UserPreferencesRepository
) {
    // The 4H count is incremented before updateCrownStreak runs, so that call sees the new count.
    if (durationMinutes >= 120 && lastRecorded < 120) {
        prefs[PreferencesKeys.COUNT_4H] = (prefs[PreferencesKeys.COUNT_4H] ?: 0) + 1
        repository.updateCrownStreak(prefs)
    }
    if (durationMinutes >= 60 && lastRecorded < 60) prefs[PreferencesKeys.COUNT_2H] =
        (prefs[PreferencesKeys.COUNT_2H] ?: 0) + 1
    if (durationMinutes >= 30 && lastRecorded < 30) prefs[PreferencesKeys.COUNT_1H] =
        (prefs[PreferencesKeys.COUNT_1H] ?: 0) + 1
    if (durationMinutes >= 15 && lastRecorded < 15) prefs[PreferencesKeys.COUNT_30M] =
        (prefs[PreferencesKeys.COUNT_30M] ?: 0) + 1
    if (durationMinutes >= 5 && lastRecorded < 5) prefs[PreferencesKeys.COUNT_15M] =
        (prefs[PreferencesKeys.COUNT_15M] ?: 0) + 1
    // Example: durationMinutes 40 and lastRecorded 25 give 15 new minutes. Only the 30 threshold
    // is crossed, so COUNT_1H rises, and coins and XP each gain 30. If lastRecorded is larger than
    // durationMinutes, the result clamps to 0 and nothing is added.
    val newMinutes = (durationMinutes - lastRecorded).toInt().coerceAtLeast(0)
    if (newMinutes > 0) {
        val coinAmount = newMinutes * 2
        prefs[PreferencesKeys.RESIST_COINS] =
            (prefs[PreferencesKeys.RESIST_COINS] ?: 0) + coinAmount
        prefs[PreferencesKeys.TOTAL_XP] = (prefs[PreferencesKeys.TOTAL_XP] ?: 0L) + newMinutes * 2L
        prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] =
            (prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0) + newMinutes
    }
}

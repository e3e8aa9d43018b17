package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

// Stat labels name the minute threshold; each maps to the count key one tier above it.
internal fun restoreStreakStats(prefs: MutablePreferences, stats: Map<String, Int>) {
    // Absent labels leave the stored count unchanged rather than zeroing it.
    stats["5m"]?.let { prefs[PreferencesKeys.COUNT_15M] = it }
    stats["15m"]?.let { prefs[PreferencesKeys.COUNT_30M] = it }
    stats["30m"]?.let { prefs[PreferencesKeys.COUNT_1H] = it }
    stats["1h"]?.let { prefs[PreferencesKeys.COUNT_2H] = it }
    // "2h+" fills the top tier, matching the 120-minute threshold that increments COUNT_4H.
    stats["2h+"]?.let { prefs[PreferencesKeys.COUNT_4H] = it }
    stats["crown_streak"]?.let { prefs[PreferencesKeys.CROWN_STREAK_COUNT] = it }
}

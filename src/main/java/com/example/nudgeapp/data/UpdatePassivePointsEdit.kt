/*
 * Builds an edit block that credits today's offline minutes as coins, XP and saved minutes, paying
 * only the part not yet awarded. POINTS_AWARDED_TODAY holds what was already paid and resets to 0
 * when the day of year changes.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import java.util.Calendar

/**
 * Calling with 30 then 45 awards 30 then 15; calling with 45 again, or with less, awards nothing.
 */
internal fun updatePassivePointsEdit(totalOfflineMinutesToday: Int): suspend (MutablePreferences) -> Unit = { preferences ->
    val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    val lastAwardedDay = preferences[UserPreferencesRepository.PreferencesKeys.LAST_AWARDED_DAY] ?: -1
    
    if (currentDay != lastAwardedDay) {
        preferences[UserPreferencesRepository.PreferencesKeys.LAST_AWARDED_DAY] = currentDay
        preferences[UserPreferencesRepository.PreferencesKeys.POINTS_AWARDED_TODAY] = 0
    }
    
    val alreadyAwarded = preferences[UserPreferencesRepository.PreferencesKeys.POINTS_AWARDED_TODAY] ?: 0
    val newPoints = totalOfflineMinutesToday - alreadyAwarded
    
    if (newPoints > 0) {
        val previousCoins = preferences[UserPreferencesRepository.PreferencesKeys.RESIST_COINS] ?: 0
        val previousXP = preferences[UserPreferencesRepository.PreferencesKeys.TOTAL_XP] ?: 0L
        val previousSaved = preferences[UserPreferencesRepository.PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0
        
        preferences[UserPreferencesRepository.PreferencesKeys.RESIST_COINS] = previousCoins + newPoints
        preferences[UserPreferencesRepository.PreferencesKeys.TOTAL_XP] = previousXP + newPoints
        preferences[UserPreferencesRepository.PreferencesKeys.TOTAL_SAVED_MINUTES] = previousSaved + newPoints
        // Stores the total, not newPoints, so the next call's baseline matches what was credited.
        preferences[UserPreferencesRepository.PreferencesKeys.POINTS_AWARDED_TODAY] = totalOfflineMinutesToday
    }
}

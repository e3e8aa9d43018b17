/*
 * Overwrites the profile, currency, equipped cosmetics and the unlocked-item and completed-quest
 * strings with the given values, and marks onboarding complete so a recovered account skips it.
 * Keys it does not set, such as streak counts and daily history, keep their current values.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun recoverAccount(
    prefs: MutablePreferences,
    id: String,
    nickname: String,
    xp: Long,
    coins: Int,
    age: String,
    avatar: Int,
    theme: Int,
    unlockedItems: String,
    completedQuests: String
) {
    prefs[PreferencesKeys.USER_ID] = id
    prefs[PreferencesKeys.USER_NICKNAME] = nickname
    prefs[PreferencesKeys.TOTAL_XP] = xp
    prefs[PreferencesKeys.RESIST_COINS] = coins
    prefs[PreferencesKeys.USER_AGE_GROUP] = age
    prefs[PreferencesKeys.EQUIPPED_AVATAR_ID] = avatar
    prefs[PreferencesKeys.EQUIPPED_THEME_ID] = theme
    prefs[PreferencesKeys.UNLOCKED_ITEM_IDS] = unlockedItems
    prefs[PreferencesKeys.COMPLETED_QUEST_IDS] = completedQuests
    prefs[PreferencesKeys.COMPLETED_ONBOARDING] = true
}

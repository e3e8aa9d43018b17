/*
 * Copies each field of a backup JSON object into the given MutablePreferences and overwrites every
 * listed key. A field missing from the backup takes a default value rather than keeping the stored
 * one, so a partial backup resets those keys. The function writes only into the prefs object it
 * receives, so the caller decides when the changes are persisted.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.AVERAGE_USAGE_BEFORE
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.EQUIPPED_AVATAR_ID
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.EQUIPPED_STATUS_ID
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.EQUIPPED_THEME_ID
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.LAST_AWARDED_DAY
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.LAST_CROWN_DAY
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.LAST_LEVEL
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.POINTS_AWARDED_TODAY
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.READY_QUEST_IDS
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.TOTAL_MONEY_SABOTAGED
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.TOTAL_SAVED_MINUTES
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.TOTAL_TRAPS_AVOIDED
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.UNLOCKED_ITEM_IDS
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.USER_NICKNAME
import org.json.JSONObject

// --- Importación desde backup ---

internal suspend fun importBackupJsonPreferences(prefs: MutablePreferences, json: JSONObject) {
    // optInt also parses numeric strings, so "12" stores 12, and it falls back to the default when
    // a value does not parse, so "abc" stores 0.
    prefs[LAST_CROWN_DAY] = json.optInt("lastCrownDay", 0)
    prefs[TOTAL_MONEY_SABOTAGED] = json.optDouble("totalMoneySabotaged", 0.0)
    prefs[TOTAL_TRAPS_AVOIDED] = json.optInt("totalTrapsAvoided", 0)
    prefs[TOTAL_SAVED_MINUTES] = json.optInt("totalSavedMinutes", 0)
    // The quest id string is written unchanged, and the mark-quest functions later split it on
    // commas, so a backup must use that comma-joined form.
    prefs[READY_QUEST_IDS] = json.optString("readyQuestIds", "")
    prefs[USER_NICKNAME] = json.optString("nickname", "")
    prefs[AVERAGE_USAGE_BEFORE] = json.optInt("averageUsageBefore", 180)
    // A missing lastAwardedDay becomes -1, while the counters next to it become 0.
    prefs[LAST_AWARDED_DAY] = json.optInt("lastAwardedDay", -1)
    prefs[POINTS_AWARDED_TODAY] = json.optInt("pointsAwardedToday", 0)

    // Item ids come in as one raw string, just like the quest ids.
    prefs[UNLOCKED_ITEM_IDS] = json.optString("unlockedItemIds", "")

    // Equipo
    prefs[EQUIPPED_THEME_ID] = json.optInt("equippedThemeId", 0)
    prefs[EQUIPPED_AVATAR_ID] = json.optInt("equippedAvatarId", 0)
    prefs[EQUIPPED_STATUS_ID] = json.optInt("equippedStatusId", 0)
    // A missing lastLevel becomes 1, while the equipped ids above become 0.
    prefs[LAST_LEVEL] = json.optInt("lastLevel", 1)
}

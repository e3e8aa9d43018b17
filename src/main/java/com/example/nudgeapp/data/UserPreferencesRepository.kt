/*
 * Keeps the app's user state in one Preferences DataStore: profile, coins and XP, quest progress,
 * shop items, streaks, totals and backup settings. Reads are Flows mapped from the store's data,
 * and each supplies a default when its key is missing. Writes go through edit transactions, and
 * every read-modify-write here happens inside one edit block, so concurrent increments are not
 * lost. Lists are kept as comma-separated strings and maps as JSON strings, and they are parsed
 * again on each read. exportBackupJson and importBackupJson move many of these keys to and from
 * one JSON object, and helpers that take MutablePreferences must run inside an edit.
 */
package com.example.nudgeapp.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The one preferences store of the app, shared by every repository instance. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class UserPreferencesRepository(private val context: Context) {

    // The strings are the names saved on disk. Renaming one makes the app stop seeing values
    // already stored under the old name. The key's type also fixes how each value is stored.
    internal object PreferencesKeys {
        val USER_AGE_GROUP = stringPreferencesKey("user_age_group")
        val RESIST_COINS = intPreferencesKey("resist_coins")
        val TOTAL_XP = longPreferencesKey("total_xp")
        val LAST_AWARDED_DAY = intPreferencesKey("last_awarded_day")
        val POINTS_AWARDED_TODAY = intPreferencesKey("points_awarded_today")
        val COUNT_15M = intPreferencesKey("count_15m")
        val COUNT_30M = intPreferencesKey("count_30m")
        val COUNT_1H = intPreferencesKey("count_1h")
        val COUNT_2H = intPreferencesKey("count_2h")
        val COUNT_4H = intPreferencesKey("count_4h")
        val SCREEN_OFF_TIMESTAMP = longPreferencesKey("screen_off_timestamp")
        val CROWN_STREAK_COUNT = intPreferencesKey("crown_streak_count")
        val LAST_CROWN_DAY = intPreferencesKey("last_crown_day")
        val QUEST_LAST_STEP_COUNT = intPreferencesKey("quest_last_step_count")
        val QUEST_START_TIMESTAMP = longPreferencesKey("quest_start_timestamp")
        val COMPLETED_ONBOARDING = booleanPreferencesKey("completed_onboarding")
        val ACTIVE_QUEST_IDS = stringPreferencesKey("active_quest_ids") // CSV format
        val DAILY_HISTORY_JSON = stringPreferencesKey("daily_history_json") // JSON
        val TOTAL_SAVED_MINUTES = intPreferencesKey("total_saved_minutes")
        val TOTAL_MONEY_SABOTAGED = doublePreferencesKey("total_money_sabotaged")
        val TOTAL_TRAPS_AVOIDED = intPreferencesKey("total_traps_avoided")
        val AUTO_BACKUP_ENABLED = booleanPreferencesKey("auto_backup_enabled")
        val BACKUP_URI = stringPreferencesKey("backup_uri")
        val READY_QUEST_IDS = stringPreferencesKey("ready_quest_ids") // CSV of quest IDs ready to claim
        val CURRENT_NUDGE = stringPreferencesKey("current_nudge")
        val UNLOCKED_ITEM_IDS = stringPreferencesKey("unlocked_item_ids") // CSV of unlocked items
        val COMPLETED_QUEST_IDS = stringPreferencesKey("completed_quest_ids") // CSV of completed quests
        val DAILY_QUESTS_COMPLETED_DATE = stringPreferencesKey("daily_quests_completed_date") // JSON map of quest ID -> date
        val EQUIPPED_THEME_ID = intPreferencesKey("equipped_theme_id")
        val EQUIPPED_AVATAR_ID = intPreferencesKey("equipped_avatar_id")
        val EQUIPPED_STATUS_ID = intPreferencesKey("equipped_status_id")
        val LAST_LEVEL = intPreferencesKey("last_level")
        val USER_NICKNAME = stringPreferencesKey("user_nickname")
        val AVERAGE_USAGE_BEFORE = intPreferencesKey("average_usage_before")
        val IS_BUNKER_MODE = booleanPreferencesKey("is_bunker_mode")
        val GROUP_CODE = stringPreferencesKey("group_code")
        val GROUP_NAME = stringPreferencesKey("group_name")
        val GROUP_MEMBER_COUNT = intPreferencesKey("group_member_count")
        val USER_ID = stringPreferencesKey("user_id")
    }

    val userAgeGroup: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.USER_AGE_GROUP]
    }

    val userNickname: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.USER_NICKNAME]
    }

    val averageUsageBefore: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.AVERAGE_USAGE_BEFORE] ?: 180 // Default to 3 hours
    }

    val isBunkerMode: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.IS_BUNKER_MODE] ?: false
    }

    val groupCode: Flow<String?> = GroupCodeFlow(context.dataStore.data)

    val groupName: Flow<String?> = GroupNameFlow(context.dataStore.data)

    val groupMemberCount: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.GROUP_MEMBER_COUNT] ?: 0
    }

    // Emits an empty string until getOrCreateUserId or recoverAccount stores an ID, and again
    // after resetData clears the store.
    val userId: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.USER_ID] ?: ""
    }

    val resistCoins: Flow<Int> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.RESIST_COINS] ?: 0
    }

    val totalXp: Flow<Long> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.TOTAL_XP] ?: 0L
    }

    val completedOnboarding: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.COMPLETED_ONBOARDING] ?: false
    }

    // A missing key and an empty string both mean no active quests. Otherwise "2,5" becomes [2,
    // 5], the format saveActiveQuests writes.
    val activeQuestIds: Flow<List<Int>> = context.dataStore.data.map { prefs ->
        val csv = prefs[PreferencesKeys.ACTIVE_QUEST_IDS] ?: ""
        if (csv.isEmpty()) emptyList() else csv.split(",").map { it.toInt() }
    }

    // The raw JSON text, "[]" when nothing is stored. updateDailyHistory and restoreDailyHistory
    // replace it whole, and recordDailyStats rewrites it through its helper.
    val dailyHistory: Flow<String> = context.dataStore.data.map { it[PreferencesKeys.DAILY_HISTORY_JSON] ?: "[]" }

    val autoBackupEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.AUTO_BACKUP_ENABLED] ?: false
    }

    val backupUri: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.BACKUP_URI]
    }

    suspend fun setAutoBackupEnabled(enabled: Boolean) {
        context.dataStore.edit { it[PreferencesKeys.AUTO_BACKUP_ENABLED] = enabled }
    }

    suspend fun setBackupUri(uri: String) {
        context.dataStore.edit { it[PreferencesKeys.BACKUP_URI] = uri }
    }

    val currentNudge: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[PreferencesKeys.CURRENT_NUDGE]
    }

    suspend fun setCurrentNudge(nudge: String) {
        context.dataStore.edit { it[PreferencesKeys.CURRENT_NUDGE] = nudge }
    }

    // Reading and writing inside one edit makes two concurrent calls both count: with 10 stored,
    // adding 5 and then 3 leaves 18. A negative amount subtracts.
    suspend fun addResistCoins(amount: Int) {
        context.dataStore.edit { prefs ->
            val current = prefs[PreferencesKeys.RESIST_COINS] ?: 0
            prefs[PreferencesKeys.RESIST_COINS] = current + amount
        }
    }

    suspend fun addXp(amount: Long) {
        context.dataStore.edit { prefs ->
            val current = prefs[PreferencesKeys.TOTAL_XP] ?: 0L
            prefs[PreferencesKeys.TOTAL_XP] = current + amount
        }
    }

    // Overwrites the balance instead of adding to it; importBackupJson restores through this.
    suspend fun setResistCoins(amount: Int) {
        context.dataStore.edit { it[PreferencesKeys.RESIST_COINS] = amount }
    }

    suspend fun setTotalXp(amount: Long) {
        context.dataStore.edit { it[PreferencesKeys.TOTAL_XP] = amount }
    }

    // Store unlocked items as a comma separated string of IDs
    val unlockedItemIds: Flow<Set<Int>> = UnlockedItemIdsFlow(context.dataStore.data)

    // With nothing stored, unlocking 12 saves "0,5000,6000,12"; unlocking an owned ID leaves the
    // string unchanged.
    suspend fun unlockItem(id: Int) {
        context.dataStore.edit { prefs ->
            // Nothing stored yet: the free base items (0, 5000, 6000) are owned, as unlockedItemIds reads.
            val current = prefs[PreferencesKeys.UNLOCKED_ITEM_IDS] ?: "0,5000,6000"
            // An explicitly stored empty string means no items, unlike a missing key. Entries that
            // are not numbers are dropped, and the set keeps insertion order, so a new ID is
            // appended at the end.
            val set = if (current.isEmpty()) mutableSetOf<Int>() else current.split(",").mapNotNull { it.toIntOrNull() }.toMutableSet()
            set.add(id)
            prefs[PreferencesKeys.UNLOCKED_ITEM_IDS] = set.joinToString(",")
        }
    }

    val equippedThemeId: Flow<Int> = context.dataStore.data.map { it[PreferencesKeys.EQUIPPED_THEME_ID] ?: 0 }
    val equippedAvatarId: Flow<Int> = EquippedAvatarIdFlow(context.dataStore.data)
    val equippedStatusId: Flow<Int> = EquippedStatusIdFlow(context.dataStore.data)

    suspend fun equipTheme(id: Int) {
        context.dataStore.edit { it[PreferencesKeys.EQUIPPED_THEME_ID] = id }
    }

    suspend fun equipAvatar(id: Int) {
        context.dataStore.edit { it[PreferencesKeys.EQUIPPED_AVATAR_ID] = id }
    }

    suspend fun equipStatus(id: Int) {
        context.dataStore.edit { it[PreferencesKeys.EQUIPPED_STATUS_ID] = id }
    }

    // A level of 1 is assumed until updateLastLevel stores one.
    val lastLevel: Flow<Int> = context.dataStore.data.map { it[PreferencesKeys.LAST_LEVEL] ?: 1 }

    suspend fun updateLastLevel(level: Int) {
        context.dataStore.edit { it[PreferencesKeys.LAST_LEVEL] = level }
    }

    suspend fun saveActiveQuests(ids: List<Int>) {
        // An empty list is stored as "", which activeQuestIds reads back as no quests.
        context.dataStore.edit { prefs -> prefs[PreferencesKeys.ACTIVE_QUEST_IDS] = ids.joinToString(",") }
    }

    // id < 0 means a daily quest: store the date (yyyy-MM-dd) in JSON map
    suspend fun markQuestCompleted(id: Int) {
        // Non-negative IDs join a CSV set that records no date; the empty-string filter handles a
        // missing key, and a repeated ID collapses. Negative IDs go into a JSON object keyed by
        // the ID's string, whose value is overwritten with today's date on each completion.
        context.dataStore.edit { prefs ->
            if (id >= 0) {
                val current = prefs[PreferencesKeys.COMPLETED_QUEST_IDS] ?: ""
                val list = current.split(",").filter { it.isNotEmpty() }.toMutableSet()
                list.add(id.toString())
                prefs[PreferencesKeys.COMPLETED_QUEST_IDS] = list.joinToString(",")
            } else {
                val json = prefs[PreferencesKeys.DAILY_QUESTS_COMPLETED_DATE] ?: "{}"
                val obj = JSONObject(json)
                // Uses the same pattern and locale as isQuestCompletedToday, so the two date
                // strings compare equal on the same day.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                obj.put(id.toString(), today)
                prefs[PreferencesKeys.DAILY_QUESTS_COMPLETED_DATE] = obj.toString()
            }
        }
    }

    // For a non-negative ID the answer does not depend on the day: it is true once the ID is in
    // the completed CSV. For a negative ID it is true only when the stored date equals today's. A
    // date from an earlier day, or a missing entry (read as ""), gives false.
    suspend fun isQuestCompletedToday(id: Int): Boolean {
        val prefs = context.dataStore.data.first()
        return if (id >= 0) {
            val csv = prefs[PreferencesKeys.COMPLETED_QUEST_IDS] ?: ""
            val list = csv.split(",").filter { it.isNotEmpty() }.toSet()
            list.contains(id.toString())
        } else {
            val json = prefs[PreferencesKeys.DAILY_QUESTS_COMPLETED_DATE] ?: "{}"
            val obj = JSONObject(json)
            val dateStr = obj.optString(id.toString(), "")
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            dateStr == today
        }
    }

    // Returns the stored ID if there is one. Otherwise it saves a new random UUID string, which
    // later calls and the userId flow then return.
    suspend fun getOrCreateUserId(): String {
        val existing = context.dataStore.data.first()[PreferencesKeys.USER_ID]
        if (existing != null) return existing
        val id = UUID.randomUUID().toString()
        context.dataStore.edit { it[PreferencesKeys.USER_ID] = id }
        return id
    }


    // Entries that are not numbers are skipped, so a damaged entry drops out instead of failing
    // the flow.
    val completedQuestIds: Flow<Set<Int>> = context.dataStore.data.map { prefs ->
        val csv = prefs[PreferencesKeys.COMPLETED_QUEST_IDS] ?: ""
        if (csv.isEmpty()) emptySet() else csv.split(",").mapNotNull { it.toIntOrNull() }.toSet()
    }

    // Ready quests: IDs of quests that are ready but haven't been claimed yet
    val readyQuestIds: Flow<List<Int>> = context.dataStore.data.map { prefs ->
        val csv = prefs[PreferencesKeys.READY_QUEST_IDS] ?: ""
        if (csv.isEmpty()) emptyList() else csv.split(",").mapNotNull { it.toIntOrNull() }
    }

    // The set removes duplicates and keeps insertion order: with "4" stored, marking 9 gives
    // "4,9", and marking 4 again leaves it unchanged.
    suspend fun markQuestReady(id: Int) {
        context.dataStore.edit { prefs ->
            val current = prefs[PreferencesKeys.READY_QUEST_IDS] ?: ""
            val set = if (current.isEmpty()) mutableSetOf<String>()
                      else current.split(",").toMutableSet()
            set.add(id.toString())
            prefs[PreferencesKeys.READY_QUEST_IDS] = set.joinToString(",")
        }
    }

    // With "3,7" stored, clearing 3 gives "7". Clearing the last ID stores "", which readyQuestIds
    // reads as empty; an ID that is not present changes nothing.
    suspend fun clearReadyQuest(id: Int) {
        context.dataStore.edit { prefs ->
            val current = prefs[PreferencesKeys.READY_QUEST_IDS] ?: ""
            val set = current.split(",").filter { it != id.toString() && it.isNotEmpty() }.toMutableSet()
            prefs[PreferencesKeys.READY_QUEST_IDS] = set.joinToString(",")
        }
    }

    suspend fun updateDailyHistory(dayJson: String) {
        context.dataStore.edit { it[PreferencesKeys.DAILY_HISTORY_JSON] = dayJson }
    }

    // All three totals change in one edit. Each call counts exactly one trap avoided, whatever
    // minutes and money are passed.
    suspend fun addTotalStats(savedMinutes: Int, moneySabotaged: Double) {
        context.dataStore.edit { prefs ->
            val currentSaved = prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0
            val currentMoney = prefs[PreferencesKeys.TOTAL_MONEY_SABOTAGED] ?: 0.0
            
            prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] = currentSaved + savedMinutes
            prefs[PreferencesKeys.TOTAL_MONEY_SABOTAGED] = currentMoney + moneySabotaged
            val currentAvoided = prefs[PreferencesKeys.TOTAL_TRAPS_AVOIDED] ?: 0
            prefs[PreferencesKeys.TOTAL_TRAPS_AVOIDED] = currentAvoided + 1
        }
    }

    suspend fun setOnboardingCompleted(completed: Boolean = true) {
        context.dataStore.edit { it[PreferencesKeys.COMPLETED_ONBOARDING] = completed }
    }

    suspend fun restoreDailyHistory(json: String) {
        context.dataStore.edit { it[PreferencesKeys.DAILY_HISTORY_JSON] = json }
    }

    /**
     * Keeps one history entry per day: a later call on the same day updates that day's entry.
     * categoriesJson must be a JSON array.
     */
    suspend fun recordDailyStats(totalMinutes: Int, toxicMinutes: Int, pointsEarned: Int, categoriesJson: String) {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        context.dataStore.edit { recordDailyStatsPreferences(it, today, totalMinutes, toxicMinutes, pointsEarned, categoriesJson) }
    }

    data class GlobalStats(
        val totalXp: Long,
        val totalMoneySabotaged: Double,
        val totalTrapsAvoided: Int,
        val totalSavedMinutes: Int
    )

    // All four totals come from the same snapshot, so one emission never mixes values from before
    // and after an addTotalStats edit.
    val globalStats: Flow<GlobalStats> = context.dataStore.data.map { prefs ->
        GlobalStats(
            totalXp = prefs[PreferencesKeys.TOTAL_XP] ?: 0L,
            totalMoneySabotaged = prefs[PreferencesKeys.TOTAL_MONEY_SABOTAGED] ?: 0.0,
            totalTrapsAvoided = prefs[PreferencesKeys.TOTAL_TRAPS_AVOIDED] ?: 0,
            totalSavedMinutes = prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0
        )
    }

    suspend fun saveUserAgeGroup(ageGroup: String?) {
        context.dataStore.edit(saveUserAgeGroupTransform(ageGroup))
    }

    suspend fun saveNickname(nickname: String) {
        context.dataStore.edit { prefs ->
            prefs[PreferencesKeys.USER_NICKNAME] = nickname
        }
    }

    // Overwrites identity, progress and cosmetics, and marks onboarding done. Keys not written
    // here, such as the equipped status, active quests and daily history, keep their current
    // values.
    suspend fun recoverAccount(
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
        // One edit, so observers see either none or all of the recovered values. unlockedItems and
        // completedQuests are stored verbatim and should be CSV of integers for the readers to
        // parse.
        context.dataStore.edit { prefs ->
            prefs[PreferencesKeys.USER_ID] = id
            prefs[PreferencesKeys.USER_NICKNAME] = nickname
            prefs[PreferencesKeys.TOTAL_XP] = xp
            prefs[PreferencesKeys.RESIST_COINS] = coins
            prefs[PreferencesKeys.USER_AGE_GROUP] = age
            prefs[PreferencesKeys.EQUIPPED_AVATAR_ID] = avatar
            prefs[PreferencesKeys.EQUIPPED_THEME_ID] = theme
            prefs[PreferencesKeys.UNLOCKED_ITEM_IDS] = unlockedItems
            prefs[PreferencesKeys.COMPLETED_ONBOARDING] = true
            prefs[PreferencesKeys.COMPLETED_QUEST_IDS] = completedQuests
        }
    }

    suspend fun saveAverageUsageBefore(minutes: Int) {
        context.dataStore.edit { prefs ->
            prefs[PreferencesKeys.AVERAGE_USAGE_BEFORE] = minutes
        }
    }

    suspend fun setBunkerMode(isBunker: Boolean) {
        context.dataStore.edit { it[PreferencesKeys.IS_BUNKER_MODE] = isBunker }
    }

    suspend fun saveGroupInfo(code: String?, name: String?, memberCount: Int) {
        context.dataStore.edit(saveGroupInfoTransform(code, name, memberCount))
    }

    @Throws(JSONException::class)
    suspend fun exportBackupJson(): String {
        // Streak stats are read first and written under "streakStats" as a nested object, which
        // importBackupJson reads back.
        val stats = streakStats.first()
        val obj = JSONObject()
        obj.put("resistCoins", resistCoins.first())
        obj.put("totalXp", totalXp.first())
        // A null age group leaves the key out of the JSON, and import then keeps whatever age
        // group is already stored.
        obj.put("ageGroup", userAgeGroup.first())
        obj.put("onboardingDone", completedOnboarding.first())
        obj.put("activeQuestIds", activeQuestIds.first().joinToString(","))
        obj.put("dailyHistory", dailyHistory.first())
        // Each default here matches the default importBackupJson uses for the same key, so a
        // missing value round-trips to the same number.
        obj.put("lastCrownDay", context.dataStore.data.first()[PreferencesKeys.LAST_CROWN_DAY] ?: 0)
        obj.put("totalMoneySabotaged", context.dataStore.data.first()[PreferencesKeys.TOTAL_MONEY_SABOTAGED] ?: 0.0)
        obj.put("totalTrapsAvoided", context.dataStore.data.first()[PreferencesKeys.TOTAL_TRAPS_AVOIDED] ?: 0)
        obj.put("totalSavedMinutes", context.dataStore.data.first()[PreferencesKeys.TOTAL_SAVED_MINUTES] ?: 0)
        obj.put("readyQuestIds", context.dataStore.data.first()[PreferencesKeys.READY_QUEST_IDS] ?: "")
        obj.put("nickname", userNickname.first() ?: "")
        obj.put("averageUsageBefore", context.dataStore.data.first()[PreferencesKeys.AVERAGE_USAGE_BEFORE] ?: 180)
        obj.put("lastAwardedDay", context.dataStore.data.first()[PreferencesKeys.LAST_AWARDED_DAY] ?: -1)
        obj.put("pointsAwardedToday", context.dataStore.data.first()[PreferencesKeys.POINTS_AWARDED_TODAY] ?: 0)
        obj.put("unlockedItemIds", context.dataStore.data.first()[PreferencesKeys.UNLOCKED_ITEM_IDS] ?: "")
        obj.put("equippedThemeId", context.dataStore.data.first()[PreferencesKeys.EQUIPPED_THEME_ID] ?: 0)
        obj.put("equippedAvatarId", context.dataStore.data.first()[PreferencesKeys.EQUIPPED_AVATAR_ID] ?: 0)
        obj.put("equippedStatusId", context.dataStore.data.first()[PreferencesKeys.EQUIPPED_STATUS_ID] ?: 0)
        obj.put("lastLevel", context.dataStore.data.first()[PreferencesKeys.LAST_LEVEL] ?: 1)

        val streakStatsObject = JSONObject()
        stats.forEach { (k, v) -> streakStatsObject.put(k, v) }
        obj.put("streakStats", streakStatsObject)
        return obj.toString()
    }

    suspend fun importBackupJson(jsonString: String): Boolean {
        // Any exception, including malformed JSON, is logged and turns into false. Each step
        // commits its own edit, so a failure does not undo values already written.
        return try {
            val obj = JSONObject(jsonString)
            setResistCoins(obj.optInt("resistCoins", 0))
            setTotalXp(obj.optLong("totalXp", 0L))
            val age = obj.optString("ageGroup", "")
            // An empty or absent age group leaves the stored one untouched.
            if (age.isNotEmpty()) saveUserAgeGroup(age)
            setOnboardingCompleted(obj.optBoolean("onboardingDone", false))
            val questIds = obj.optString("activeQuestIds", "")
            // An empty or absent list leaves the current active quests as they are, instead of
            // clearing them.
            if (questIds.isNotEmpty()) {
                saveActiveQuests(questIds.split(",").map { it.toInt() })
            }
            restoreDailyHistory(obj.optString("dailyHistory", "[]"))
            // The remaining scalar keys are written together in one edit.
            context.dataStore.edit { prefs ->
                prefs[PreferencesKeys.LAST_CROWN_DAY] = obj.optInt("lastCrownDay", 0)
                prefs[PreferencesKeys.TOTAL_MONEY_SABOTAGED] = obj.optDouble("totalMoneySabotaged", 0.0)
                prefs[PreferencesKeys.TOTAL_TRAPS_AVOIDED] = obj.optInt("totalTrapsAvoided", 0)
                prefs[PreferencesKeys.TOTAL_SAVED_MINUTES] = obj.optInt("totalSavedMinutes", 0)
                prefs[PreferencesKeys.READY_QUEST_IDS] = obj.optString("readyQuestIds", "")
                prefs[PreferencesKeys.USER_NICKNAME] = obj.optString("nickname", "")
                prefs[PreferencesKeys.AVERAGE_USAGE_BEFORE] = obj.optInt("averageUsageBefore", 180)
                prefs[PreferencesKeys.LAST_AWARDED_DAY] = obj.optInt("lastAwardedDay", -1)
                prefs[PreferencesKeys.POINTS_AWARDED_TODAY] = obj.optInt("pointsAwardedToday", 0)
                prefs[PreferencesKeys.UNLOCKED_ITEM_IDS] = obj.optString("unlockedItemIds", "")
                prefs[PreferencesKeys.EQUIPPED_THEME_ID] = obj.optInt("equippedThemeId", 0)
                prefs[PreferencesKeys.EQUIPPED_AVATAR_ID] = obj.optInt("equippedAvatarId", 0)
                prefs[PreferencesKeys.EQUIPPED_STATUS_ID] = obj.optInt("equippedStatusId", 0)
                prefs[PreferencesKeys.LAST_LEVEL] = obj.optInt("lastLevel", 1)
            }
            // Restore streakStats
            val streakStatsJson = obj.optJSONObject("streakStats")
            if (streakStatsJson != null) {
                val stats = mutableMapOf<String, Int>()
                // getInt throws for a value that is not an integer, which sends the whole import
                // to the catch and returns false.
                streakStatsJson.keys().forEach { key ->
                    stats[key] = streakStatsJson.getInt(key)
                }
                restoreStreakStats(stats)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun restoreStreakStats(stats: Map<String, Int>) {
        context.dataStore.edit { restoreStreakStats(it, stats) }
    }


    suspend fun setScreenOffTime(timestamp: Long) {
        context.dataStore.edit { prefs ->
            prefs[PreferencesKeys.SCREEN_OFF_TIMESTAMP] = timestamp
        }
    }

    // Null when no screen-off time has been saved since the store was last cleared.
    suspend fun getScreenOffTime(): Long? {
        return context.dataStore.data.first()[PreferencesKeys.SCREEN_OFF_TIMESTAMP]
    }

    /**
     * Counts each tier the duration reaches beyond lastRecorded and pays the new minutes; see
     * UserPreferencesRepositoryRecordResistanceStreak.
     */
    suspend fun recordResistanceStreak(durationMinutes: Long, lastRecorded: Long = 0) {
        // Inside this lambda, `this` is the repository itself, which the helper receives along
        // with the preferences being edited.
        context.dataStore.edit { recordResistanceStreak(it, durationMinutes, lastRecorded, this) }
    }

    // Must be called with the preferences of an open edit. It advances the streak at most once per
    // calendar day.
    internal fun updateCrownStreak(prefs: MutablePreferences) {
        val cal = Calendar.getInstance()
        // Encodes the day as year times 1000 plus day of year, so day 45 becomes the year followed
        // by 045. These numbers only need to be equal for the same day, and yesterday is computed
        // the same way.
        val todayDay = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR)
        val lastDay = prefs[PreferencesKeys.LAST_CROWN_DAY] ?: 0
        val currentCount = prefs[PreferencesKeys.CROWN_STREAK_COUNT] ?: 0

        // A stored 0 means no crown was ever awarded, so the streak starts at 1.
        if (lastDay == 0) {
            prefs[PreferencesKeys.CROWN_STREAK_COUNT] = 1
            prefs[PreferencesKeys.LAST_CROWN_DAY] = todayDay
        } else if (todayDay != lastDay) {
            cal.add(Calendar.DAY_OF_YEAR, -1)
            val yesterday = (cal.get(Calendar.YEAR) * 1000) + cal.get(Calendar.DAY_OF_YEAR)
            // A last day that is yesterday is the next calendar day, also across a new year (31
            // December, then 1 January). Any larger gap restarts the streak at 1.
            if (lastDay == yesterday) {
                // For example, a streak of 4 last awarded yesterday becomes 5 today.
                prefs[PreferencesKeys.CROWN_STREAK_COUNT] = currentCount + 1
                prefs[PreferencesKeys.LAST_CROWN_DAY] = todayDay
            } else {
                // Day missed, reset to 1
                prefs[PreferencesKeys.CROWN_STREAK_COUNT] = 1
                prefs[PreferencesKeys.LAST_CROWN_DAY] = todayDay
            }
        }
        // If todayDay == lastDay, do nothing
    }

    val streakStats: Flow<Map<String, Int>> = CountsFlow(context.dataStore.data)

    suspend fun checkAndResetStreak() {
        // Only the count is zeroed. LAST_CROWN_DAY is kept, so the next award sees a gap and
        // restarts the streak at 1. Yesterday is no gap, also across a new year.
        context.dataStore.edit { it.checkAndResetStreak() }
    }

    // Pays one coin per full 30 offline minutes, counted over the whole day and minus what was
    // already paid today. Repeated calls with a growing total pay only the difference.
    suspend fun updatePassivePoints(totalOfflineMinutesToday: Int) {
        context.dataStore.edit { prefs ->
            val pointsToAward = totalOfflineMinutesToday / 30
            // "yyyyDDD" gives the same year-times-1000-plus-day number that updateCrownStreak
            // uses, for example the year followed by 045 on day 45.
            val today = SimpleDateFormat("yyyyDDD", Locale.getDefault()).format(Date()).toInt()
            val lastDay = prefs[PreferencesKeys.LAST_AWARDED_DAY] ?: 0
            
            var alreadyAwarded = prefs[PreferencesKeys.POINTS_AWARDED_TODAY] ?: 0

            // On the first call of a new day, the awarded count drops to 0, so today's offline
            // minutes pay again from the start.
            if (lastDay != today) {
                alreadyAwarded = 0
                prefs[PreferencesKeys.LAST_AWARDED_DAY] = today
                prefs[PreferencesKeys.POINTS_AWARDED_TODAY] = 0
            }
            
            // With 95 minutes, 3 points are due. If 2 were already paid, 1 coin is added and 3 is
            // recorded; a later call with 80 minutes (2 points) pays nothing.
            if (pointsToAward > alreadyAwarded) {
                val diff = pointsToAward - alreadyAwarded
                prefs[PreferencesKeys.RESIST_COINS] = (prefs[PreferencesKeys.RESIST_COINS] ?: 0) + diff
                prefs[PreferencesKeys.POINTS_AWARDED_TODAY] = pointsToAward
            }
        }
    }

    suspend fun resetDailyStreaks() {
        context.dataStore.edit { resetDailyStreaks(it) }
    }

    // Removes every key, so every flow falls back to its default: the user ID becomes empty and
    // unlocked items return to the free base set.
    suspend fun resetData() {
        context.dataStore.edit { it.clear() }
    }
}

/*
 * Holds the app's screen state and turns user actions into preference writes and network calls.
 * Stored preferences reach the UI as StateFlows that run only while subscribed. Screen state,
 * group logs, dice, recovery and life-gain results live in private MutableStateFlows, which
 * methods write once their coroutine work is done. Actions that earn coins or XP write to
 * UserPreferencesRepository first. Unless bunker mode is on, they then push the profile with
 * syncData and report to the group through sendSolidarity. Group changes take effect locally only
 * when the server answers with success, and most network errors are only printed or logged, except
 * account recovery, which reports its status as text.
 */
package com.example.nudgeapp.ui

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.nudgeapp.data.NudgeRepository
import com.example.nudgeapp.data.UsageRepository
import com.example.nudgeapp.data.UserPreferencesRepository
import com.example.nudgeapp.network.NetworkModule
import com.example.nudgeapp.network.SolidarityLogDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The three repositories are internal, so module-level helpers that receive this view model, such
 * as refreshStatsData, can read them.
 */
class MainViewModel(
    internal val usageRepository: UsageRepository,
    internal val userPrefs: UserPreferencesRepository,
    internal val nudgeRepository: NudgeRepository
) : ViewModel() {

    /**
     * Starts as Idle and returns to Idle after resetData; Success carries every shown figure
     * together, so any change is made by copying the whole Success value.
     */
    sealed class ScreenTimeState {
        object Idle : ScreenTimeState()
        object Loading : ScreenTimeState()
        object PermissionRequired : ScreenTimeState()
        /**
         * completeQuest and addTestData replace this with copy, so only the fields they change
         * move and the rest stay as last computed.
         */
        data class Success(
            val minutesSpent: Int,
            val adsAvoided: Int,
            val lifeSavedMinutes: Int,
            val lifeSavedComparison: Int,
            val nudgeMessage: String,
            val totalSavedMinutes: Long,
            val totalMoneySabotaged: Double,
            val totalTrapsAvoided: Int,
            val resistCoins: Int,
            val activeQuests: List<Quest>,
            val allOtherQuests: List<Quest>,
            val rank: UserRank,
            val categories: List<UsageRepository.CategoryUsage>,
            val sabotagedRevenue: Double,
            val algorithmicTraps: Int,
            val activityEquivalents: List<String>
        ) : ScreenTimeState()
        data class Error(val message: String) : ScreenTimeState()
    }

    /**
     * isCompleted is a var, but completeQuest still builds a new Quest with copy, so the new
     * Success compares unequal to the old one and the state flow emits it.
     */
    data class Quest(
        val id: Int,
        val title: String,
        val description: String,
        val reward: String,
        val category: String,
        val rewardPoints: Int,
        var isCompleted: Boolean = false,
        val requiresPermission: Boolean = false,
        val isReadyToComplete: Boolean = true
    )

    /**
     * Internal rather than private, so module helpers handed this view model, such as
     * refreshStatsData, can set it.
     */
    internal val _uiState = MutableStateFlow<ScreenTimeState>(ScreenTimeState.Idle)
    val uiState = _uiState.asStateFlow()

    /**
     * Each preference uses WhileSubscribed(5000): upstream runs while the UI collects and for five
     * seconds after. Until the first emission, .value returns the given default, so methods
     * reading .value see the last collected value.
     */
    val resistCoins = userPrefs.resistCoins.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val totalXp = userPrefs.totalXp.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0L)
    val streakStats = userPrefs.streakStats.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())
    val autoBackupEnabled = userPrefs.autoBackupEnabled.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)
    
    val userAgeGroup = userPrefs.userAgeGroup.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val userNickname = userPrefs.userNickname.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Defaults to true, so until the preference first arrives, syncData() without force returns at
     * once and rewards stay local.
     */
    val isBunkerMode = userPrefs.isBunkerMode.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), true)
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing = _isSyncing.asStateFlow()

    /**
     * Disabling passes force because isBunkerMode.value can still hold the old true right after
     * the write, and a plain syncData() would then return without syncing.
     */
    fun toggleBunkerMode(enabled: Boolean) {
        viewModelScope.launch {
            userPrefs.setBunkerMode(enabled)
            if (!enabled) syncData(true)
        }
    }

    val groupCode = userPrefs.groupCode.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val groupName = userPrefs.groupName.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    val groupMemberCount = userPrefs.groupMemberCount.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)
    val userId = userPrefs.userId.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    
    /**
     * Internal so helpers given this view model, such as fetchGroupActivityData, can set it.
     */
    internal val _groupLogs = MutableStateFlow<List<SolidarityLogDto>>(emptyList())
    val groupLogs = _groupLogs.asStateFlow()

    /**
     * A blank name is replaced by a generated one. The server's code, name and member count are
     * saved only when response.success is true, and failures are only printed.
     */
    fun createGroup(name: String) {
        viewModelScope.launch {
            try {
                val uid = userPrefs.getOrCreateUserId()
                val finalName = name.ifBlank { nudgeRepository.generateGroupName() }
                val response = NetworkModule.apiService.groupAction(
                    action = "create",
                    userId = uid,
                    groupName = finalName
                )
                if (response.success) {
                    userPrefs.saveGroupInfo(response.groupCode, response.groupName, response.memberCount)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * input is sent as the group code; as with createGroup, local group info changes only on
     * success.
     */
    fun joinGroup(input: String) {
        viewModelScope.launch {
            try {
                val uid = userPrefs.getOrCreateUserId()
                val response = NetworkModule.apiService.groupAction(
                    action = "join",
                    userId = uid,
                    code = input
                )
                if (response.success) {
                    userPrefs.saveGroupInfo(response.groupCode, response.groupName, response.memberCount)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Returns without sending when there is no group code or nickname. Otherwise the reaction is
     * posted as a solidarity entry with amount 5, and the log is reloaded so it appears.
     */
    fun sendEmoticon(emoticon: String) {
        viewModelScope.launch {
            val code = groupCode.value ?: return@launch
            val name = userNickname.value ?: return@launch
            try {
                NetworkModule.apiService.sendSolidarity(
                    nickname = name,
                    groupCode = code,
                    amount = 5,
                    questTitle = "Réaction : $emoticon"
                )
                fetchGroupActivity()
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Clears the saved group (null code and name, zero members) only after the server confirms.
     */
    fun leaveGroup() {
        viewModelScope.launch {
            try {
                val uid = userPrefs.getOrCreateUserId()
                val response = NetworkModule.apiService.groupAction(
                    action = "leave",
                    userId = uid
                )
                if (response.success) {
                    userPrefs.saveGroupInfo(null, null, 0)
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Unless force is true, this does nothing in bunker mode. A nickname is also required: with
     * none, the coroutine returns inside try, and finally still resets isSyncing to false.
     */
    fun syncData(force: Boolean = false) {
        if (!force && isBunkerMode.value) return
        viewModelScope.launch {
            _isSyncing.value = true
            try {
                val nickname = userPrefs.userNickname.first() ?: return@launch
                val uid = userPrefs.getOrCreateUserId()
                val currentStats = userPrefs.globalStats.first()
                val ageGroup = userPrefs.userAgeGroup.first() ?: "18 - 30 ans"
                val themeId = userPrefs.equippedThemeId.first()
                val avatarId = userPrefs.equippedAvatarId.first()
                // Id collections are sent as comma-joined strings; for example, ids 3 and 7 become
                // 3,7.
                val unlockedIds = userPrefs.unlockedItemIds.first().joinToString(",")
                val completedQuests = userPrefs.completedQuestIds.first().joinToString(",")
                
                // Level is one plus the whole thousands of XP: 2500 XP gives 2500 / 1000 = 2, so
                // level 3, and 999 XP gives level 1.
                val currentLevel = (currentStats.totalXp / 1000).toInt() + 1

                Log.d("NUDGE_SYNC", "Synchronisation de $nickname vers le serveur (FormUrlEncoded)...")

                // Fields are sent form-encoded with isOnline fixed at 1; coins and the group code
                // are read fresh from the preferences rather than from the cached StateFlows.
                val response = NetworkModule.apiService.syncUserForm(
                    userId = uid,
                    pseudo = nickname,
                    xpTotal = currentStats.totalXp,
                    monnaie = userPrefs.resistCoins.first(),
                    niveau = currentLevel,
                    ageGroup = ageGroup,
                    avatarId = avatarId,
                    themeId = themeId,
                    isOnline = 1,
                    groupId = userPrefs.groupCode.first(),
                    unlockedItems = unlockedIds,
                    completedQuests = completedQuests
                )
                
                if (!response.success) {
                    Log.d("NUDGE_SYNC", "Le serveur a refusé la synchro.")
                } else {
                    Log.d("NUDGE_SYNC", "Succès ! Données enregistrées dans Nudge_users.")
                    // A positive bonus is credited to coins, and its message stays shown until
                    // dismissSolidarity clears it. Group activity is refreshed after any accepted
                    // sync.
                    if (response.solidarityBonus > 0) {
                        userPrefs.addResistCoins(response.solidarityBonus)
                        _solidarityMessage.value = response.bonusMessage
                    }
                    fetchGroupActivity()
                }
            } catch (e: Exception) { 
                Log.e("NUDGE_SYNC", "Erreur réseau : ${e.message}")
                e.printStackTrace() 
            } finally {
                _isSyncing.value = false
            }
        }
    }

    /**
     * Declared below syncData, but property initializers all run during construction, before any
     * method can be called.
     */
    private val _solidarityMessage = MutableStateFlow<String?>(null)
    val solidarityMessage = _solidarityMessage.asStateFlow()

    fun dismissSolidarity() { _solidarityMessage.value = null }
    /**
     * regenerateIdentity only replaces the draft; nothing is stored until saveIdentity is called
     * with the chosen nickname.
     */
    fun regenerateIdentity() { _currentDraftNickname.value = nudgeRepository.generateIdentity() }
    fun saveIdentity(nickname: String) { viewModelScope.launch { userPrefs.saveNickname(nickname) } }
    fun saveInitialUsage(minutes: Int) { viewModelScope.launch { userPrefs.saveAverageUsageBefore(minutes) } }

    /**
     * Starts with a generated nickname, so the identity screen has a draft before any regenerate.
     */
    private val _currentDraftNickname = MutableStateFlow(nudgeRepository.generateIdentity())
    val currentDraftNickname = _currentDraftNickname.asStateFlow()

    fun generateGroupName(): String {
        return nudgeRepository.generateGroupName()
    }

    private val _recoveryStatus = MutableStateFlow<String?>(null)
    val recoveryStatus = _recoveryStatus.asStateFlow()

    /**
     * id is the recovery key. A null body, which Retrofit returns for a non-success response, is
     * reported as an invalid key, and a thrown error shows its message. Null item and quest lists
     * are restored as empty strings.
     */
    fun recoverAccount(id: String) {
        viewModelScope.launch {
            _recoveryStatus.value = "Tentative de récupération..."
            try {
                val userDto = NetworkModule.apiService.getUser(id).body()
                if (userDto != null) {
                    userPrefs.recoverAccount(
                        id = userDto.id,
                        nickname = userDto.pseudo,
                        xp = userDto.xpTotal,
                        coins = userDto.monnaie,
                        age = userDto.ageGroup,
                        avatar = userDto.avatarId,
                        theme = userDto.themeId,
                        unlockedItems = userDto.unlockedItems ?: "",
                        completedQuests = userDto.completedQuests ?: ""
                    )
                    _recoveryStatus.value = "Compte récupéré ! Redémarrage..."
                } else {
                    _recoveryStatus.value = "Clé de récupération invalide."
                }
            } catch (e: Exception) {
                _recoveryStatus.value = "Erreur réseau : ${e.message}"
            }
        }
    }

    fun clearRecoveryStatus() { _recoveryStatus.value = null }

    fun getLifeEquivalents(minutesSaved: Int, ageGroup: String): List<NudgeRepository.LifeActivity> {
        return nudgeRepository.getLifeEquivalents(minutesSaved, ageGroup)
    }

    /**
     * isRolling blocks a second roll; diceResult holds the shown face, with 0 meaning none, as
     * dismissGambleResult sets it; gambleResult holds the outcome until it is dismissed.
     */
    private val _isRolling = MutableStateFlow(false)
    val isRolling = _isRolling.asStateFlow()
    private val _diceResult = MutableStateFlow(0)
    val diceResult = _diceResult.asStateFlow()
    private val _gambleResult = MutableStateFlow<GambleResult?>(null)
    val gambleResult = _gambleResult.asStateFlow()
    data class GambleResult(val isSuccess: Boolean, val amount: Int, val dice: Int)

    /**
     * Shows ten random faces 100 ms apart, then a final face, and pays out from the daily streak
     * counts.
     */
    fun launchResistanceDice() {
        if (_isRolling.value) return
        viewModelScope.launch {
            _isRolling.value = true
            _gambleResult.value = null
            // Animation du dé avant le tirage final
            for (i in 1..10) {
                _diceResult.value = (1..6).random()
                delay(100)
            }
            val finalDice = (1..6).random()
            _diceResult.value = finalDice
            _isRolling.value = false
            // The counts are read from the cached StateFlow before resetDailyStreaks, so the reset
            // cannot zero them before the payout is computed.
            val streakCounts = streakStats.value
            val c5 = streakCounts["5m"] ?: 0
            val c15 = streakCounts["15m"] ?: 0
            val c30 = streakCounts["30m"] ?: 0
            val c120 = streakCounts["2h+"] ?: 0
            userPrefs.resetDailyStreaks()
            val multiplier = if (finalDice == 1) 1 else finalDice
            // Example: with dice 4, two 5m streaks and one 15m streak give 2*4 + 1*2 + 0 = 10. One
            // 2h+ streak then multiplies that by 3 to make 30, and two multiply it by 6.
            var totalEarned = (c5 * multiplier) + (c15 * 2) + (c30 * 5)
            if (c120 > 0) totalEarned *= (c120 * 3)
            // When streaks exist but the formula gives 0, the payout falls back to dice times ten.
            // For example, with only 2h+ streaks, 0 * 3 stays 0, so a roll of 5 pays 50. With no
            // streaks at all, nothing is paid.
            if (totalEarned == 0 && (c5 + c15 + c30 + c120) > 0) totalEarned = (finalDice * 10)
            if (totalEarned > 0) {
                userPrefs.addResistCoins(totalEarned)
                userPrefs.addXp(totalEarned.toLong())
                // Online only: the full amount is reported to the group when a group and nickname
                // exist, then the profile is synced. A failed report does not stop the sync.
                if (!isBunkerMode.value) {
                    val currentGroup = groupCode.value
                    val currentUser = userNickname.value
                    if (currentGroup != null && currentUser != null) {
                        try {
                            NetworkModule.apiService.sendSolidarity(
                                nickname = currentUser,
                                groupCode = currentGroup,
                                amount = totalEarned,
                                questTitle = "Pari de Résistance (Dé: $finalDice)"
                            )
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                    syncData()
                }
            }
            // Set even when nothing was earned, with amount 0, so the UI gets a result after every
            // roll.
            _gambleResult.value = GambleResult(true, totalEarned, finalDice)
        }
    }

    fun dismissGambleResult() { _gambleResult.value = null; _diceResult.value = 0 }

    data class UserRank(val name: String, val level: Int, val nextThreshold: Int, val color: Long)

    /**
     * Thresholds are checked from the top down, and nextThreshold is the next rank's lower bound.
     * For example, 6000 points gives level 2 with 20000 next, and at level 5 the next bound is
     * 200000. Colors are ARGB longs.
     */
    fun getRankForPoints(points: Long): UserRank {
        return when {
            points >= 100000 -> UserRank("Libérateur de Conscience", 5, 200000, 0xFFBB86FC)
            points >= 50000 -> UserRank("Maître du Temps", 4, 100000, 0xFF34C759)
            points >= 20000 -> UserRank("Saboteur d'Attention", 3, 50000, 0xFFFF3B30)
            points >= 5000 -> UserRank("Résistant Éveillé", 2, 20000, 0xFF007AFF)
            else -> UserRank("Ombre de l'Algorithme", 1, 5000, 0xFF8E8E93)
        }
    }

    /**
     * Launches the module-level refreshStatsData with this view model and the given age group.
     */
    fun refreshStats(ageGroup: String) {
        viewModelScope.launch {
            refreshStatsData(this@MainViewModel, ageGroup)
        }
    }

    /**
     * Coins, XP, the ready flag and completion are stored first, and the shown state is then
     * updated locally rather than reloaded. Shown coins are the displayed total plus the reward,
     * for example 120 + 50 = 170.
     */
    fun completeQuest(quest: Quest) {
        viewModelScope.launch {
            userPrefs.addResistCoins(quest.rewardPoints)
            userPrefs.addXp(quest.rewardPoints.toLong())
            userPrefs.clearReadyQuest(quest.id)
            userPrefs.markQuestCompleted(quest.id)
            val currentState = _uiState.value
            if (currentState is ScreenTimeState.Success) {
                val newTotalCoins = currentState.resistCoins + quest.rewardPoints
                val newTotalXp = totalXp.value + quest.rewardPoints
                val updatedActive = currentState.activeQuests.map { if (it.id == quest.id) it.copy(isCompleted = true, isReadyToComplete = false) else it }
                _uiState.value = currentState.copy(resistCoins = newTotalCoins, activeQuests = updatedActive, rank = getRankForPoints(newTotalXp))
                // Online, the profile is synced and half the reward is reported to the group,
                // rounded down by integer division, so 25 gives 12.
                if (!isBunkerMode.value) {
                    syncData()
                    val currentGroup = groupCode.value
                    val currentUser = userNickname.value
                    if (currentGroup != null && currentUser != null) {
                        try {
                            NetworkModule.apiService.sendSolidarity(
                                nickname = currentUser,
                                groupCode = currentGroup,
                                amount = quest.rewardPoints / 2,
                                questTitle = quest.title
                            )
                        } catch (e: Exception) { e.printStackTrace() }
                    }
                }
            }
        }
    }

    /**
     * Needs a group code at the moment of the call; without one, nothing is fetched.
     */
    fun fetchGroupActivity() {
        val code = groupCode.value ?: return
        // The stored user id is read once the call runs; with none stored it is an empty id.
        viewModelScope.launch { fetchGroupActivityData(code, this@MainViewModel, userPrefs.userId.first()) }
    }

    /**
     * Blank messages are dropped before any coroutine starts. A chat line is sent as a solidarity
     * entry with amount 0 and a Message: prefix, then the log is reloaded.
     */
    fun sendChatMessage(message: String) {
        if (message.isBlank()) return
        viewModelScope.launch {
            val code = groupCode.value ?: return@launch
            val name = userNickname.value ?: return@launch
            try {
                NetworkModule.apiService.sendSolidarity(
                    nickname = name,
                    groupCode = code,
                    amount = 0,
                    questTitle = "Message: $message"
                )
                fetchGroupActivity()
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * Sends the target log id and the emoticon with amount 2, whereas sendEmoticon posts a
     * separate entry titled with the emoticon.
     */
    fun reactToLog(logId: Int, emoticon: String) {
        viewModelScope.launch {
            val code = groupCode.value ?: return@launch
            val name = userNickname.value ?: return@launch
            try {
                NetworkModule.apiService.sendSolidarity(
                    nickname = name,
                    groupCode = code,
                    amount = 2,
                    questTitle = "Réaction",
                    logId = logId,
                    reaction = emoticon
                )
                fetchGroupActivity()
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private val _lifeGainStats = MutableStateFlow<LifeGainStats?>(null)
    val lifeGainStats = _lifeGainStats.asStateFlow()

    data class LifeGainStats(val dailyAverageMinutes: Int, val daysPerYear: Double, val monthsInTenYears: Double, val yearsInFortyYears: Double, val booksEquivalent: Int, val languagesEquivalent: Int, val freeTimeRatio: Float)

    /**
     * Compares the stored baseline, or 180 minutes if none is stored, with the mean of the saved
     * daily history, using today's usage when the history is empty. The history string must parse
     * as a JSON array, since JSONArray throws otherwise. Entries without totalMinutes count as 0,
     * and the mean uses integer division.
     */
    fun calculateLifeCapital(ageGroup: String) {
        viewModelScope.launch {
            // On compare la consommation MOYENNE (pas juste aujourd'hui)
            val dailyHistoryJson = userPrefs.dailyHistory.first()
            val historyArray = JSONArray(dailyHistoryJson)
            val storedAvg = userPrefs.averageUsageBefore.first() ?: 180 // Défaut 3h si inconnu
            
            val currentAvg = if (historyArray.length() > 0) {
                var total = 0
                for (i in 0 until historyArray.length()) total += historyArray.getJSONObject(i).optInt("totalMinutes", 0)
                total / historyArray.length()
            } else {
                usageRepository.getDetailedUsageToday().totalMinutes
            }

            // Example: baseline 180 and mean 120 give delta 60. Days per year are then 60*365/960
            // = 22.81, months in ten years 228.1/30.44 = 7.49, years in forty 2.5, books 21900/300
            // = 73, languages 21900/6000 = 3, and the ratio 0.0625. Usage above the baseline is
            // clamped to a delta of 0.
            val delta = (storedAvg - currentAvg).coerceAtLeast(0)
            // 1 an = 365 jours
            val daysPerYear = (delta * 365.0) / 960.0 // 960 minutes de veille moyenne par jour
            val monthsInTenYears = (10 * daysPerYear) / 30.44
            val yearsInFortyYears = (40 * daysPerYear) / 365.0
            
            // Calcul des équivalents "culture"
            // 1 livre = environ 5 heures (300 min) de lecture
            val booksEquivalent = (delta * 365) / 300
            // 1 langue = environ 100 heures (6000 min) d'apprentissage
            val languagesEquivalent = (delta * 365) / 6000
            
            val freeTimeRatio = delta / 960f

            _lifeGainStats.value = LifeGainStats(
                dailyAverageMinutes = delta,
                daysPerYear = daysPerYear,
                monthsInTenYears = monthsInTenYears,
                yearsInFortyYears = yearsInFortyYears,
                booksEquivalent = booksEquivalent,
                languagesEquivalent = languagesEquivalent,
                freeTimeRatio = freeTimeRatio
            )
        }
    }

    fun saveAge(ageGroup: String) { viewModelScope.launch { userPrefs.saveUserAgeGroup(ageGroup) } }

    /**
     * The screen returns to Idle only after the stored data has been reset.
     */
    fun resetData() {
        viewModelScope.launch {
            userPrefs.resetData()
            _uiState.value = ScreenTimeState.Idle
        }
    }

    /**
     * Stores 500 coins and 500 XP. In a Success state it also adds 500 to the shown saved minutes
     * and coins, then syncs when online; outside Success, only the stored values change.
     */
    fun addTestData() {
        viewModelScope.launch {
            userPrefs.addResistCoins(500)
            userPrefs.addXp(500L)
            val currentState = _uiState.value
            if (currentState is ScreenTimeState.Success) {
                val newTotalSaved = currentState.totalSavedMinutes + 500L
                val newTotalCoins = currentState.resistCoins + 500
                val newTotalXp = totalXp.value + 500L
                _uiState.value = currentState.copy(totalSavedMinutes = newTotalSaved, resistCoins = newTotalCoins, rank = getRankForPoints(newTotalXp))
                if (!isBunkerMode.value) syncData()
            }
        }
    }

    /**
     * Returns at most one phrase: the templates are shuffled and applied, texts starting with 0
     * are dropped, and the first is kept. With 3 minutes, for example, the scooter text reads 0 km
     * and is dropped. The surf text always survives for positive minutes, so the list is then
     * never empty; non-positive minutes give an empty list.
     */
    internal fun generateActivityEquivalents(minutes: Int): List<String> {
        if (minutes <= 0) return emptyList()
        
        val allOptions = listOf(
            { m: Int -> "${(m * 0.25).toInt()} km en trottinette électrique" },
            { m: Int -> "${m * 50} sauts à la corde" },
            { m: Int -> "${(m * 1.2).toInt()} pages de BD lues" },
            { m: Int -> "${m * 100} pas en randonnée de montagne" },
            { m: Int -> "${m * 2} lancers de basket réussis" },
            { m: Int -> "Passer ${m / 10} niveaux de Skateboard" },
            { m: Int -> "$m minutes de surf (ou équilibre)" },
            { m: Int -> "${m * 8} marches d'escalier montées" },
            { m: Int -> "${(m * 0.15).toInt()} km de course effrénée" },
            { m: Int -> "${m * 3} pompes de super-héros" },
            { m: Int -> "${m / 2} minutes de jonglage" },
            { m: Int -> "${m * 25} mètres de natation olympique" }
        )

        return allOptions.shuffled().map { it(minutes) }.filter { !it.startsWith("0") }.take(1)
    }

    /**
     * Builds a MainViewModel for whatever class is requested through an unchecked cast, so it must
     * only serve requests for MainViewModel.
     */
    class Factory(private val usageRepo: UsageRepository, private val prefsRepo: UserPreferencesRepository, private val nudgeRepo: NudgeRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainViewModel(usageRepo, prefsRepo, nudgeRepo) as T
        }
    }
}

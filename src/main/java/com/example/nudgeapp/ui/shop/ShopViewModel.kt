/*
 * Holds the shop screen's state. It combines seven user preference flows into one UI state
 * carrying level, XP progress, coins and per-item unlocked, equipped and collection-match flags,
 * and grants a random reward when the derived level passes the stored last level. Purchases deduct
 * coins and then unlock the item. Equipping writes the slot chosen by item type, then pushes a
 * profile snapshot to the server unless bunker mode is on. Only onLevelUp and dismissReward set
 * the reward feedback fields, so the combine's update copies every other field and leaves those
 * two untouched.
 */
package com.example.nudgeapp.ui.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.nudgeapp.data.ShopRepository
import com.example.nudgeapp.data.UserPreferencesRepository
import com.example.nudgeapp.data.models.ItemType
import com.example.nudgeapp.data.models.ShopItem
import com.example.nudgeapp.data.models.UnlockMethod
import com.example.nudgeapp.network.NetworkModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ShopViewModel(
    private val shopRepository: ShopRepository,
    private val userPrefs: UserPreferencesRepository
) : ViewModel() {

    /**
     * Pairs a catalogue item with flags derived from the current preferences, so the screen needs
     * no lookups of its own.
     */
    data class ShopItemDisplay(
        val item: ShopItem,
        val isUnlocked: Boolean,
        val isEquipped: Boolean,
        val isCollectionMatch: Boolean
    )

    data class ShopUiState(
        val level: Int = 1,
        val xpProgress: Float = 0f,
        val points: Long = 0,
        val resistCoins: Int = 0,
        val items: List<ShopItemDisplay> = emptyList(),
        val lastUnlockedItem: ShopItem? = null,
        val levelUpRewardCoins: Int = 0 // Feedback for coins
    )

    private val _uiState = MutableStateFlow(ShopUiState())
    /**
     * Highest level already rewarded by this instance; it lives only in memory and resets when the
     * ViewModel is recreated, where the persisted lastLevel still guards.
     */
    private var rewardedLevel = 0
    val uiState: StateFlow<ShopUiState> = _uiState.asStateFlow()

    init {
        observeData()
    }

    private fun observeData() {
        combine(
            userPrefs.totalXp,
            userPrefs.resistCoins,
            userPrefs.unlockedItemIds,
            userPrefs.equippedThemeId,
            userPrefs.equippedAvatarId,
            userPrefs.equippedStatusId,
            userPrefs.lastLevel
        ) { array ->
            val xp = array[0] as Long
            // Each array index matches the position of its flow in the combine argument list, so
            // reordering those flows breaks these unchecked casts.
            val coins = array[1] as Int
            val unlocked = array[2] as Set<Int>
            val theme = array[3] as Int
            val avatar = array[4] as Int
            val status = array[5] as Int
            val lastLevel = array[6] as Int

            // Each level spans 1000 XP and levels start at 1: xp 2350 gives level 3 with progress
            // 0.35.
            val level = (xp / 1000).toInt() + 1
            val progress = (xp % 1000) / 1000f
            
            // Level-up fires only when the derived level passes the stored lastLevel; onLevelUp
            // writes the new level back, which re-emits this combine with an equal level and stops
            // repeat rewards. Each of the seven flows re-emits one change before that write lands,
            // so the level already rewarded here is remembered too.
            if (level > lastLevel && level > rewardedLevel) {
                rewardedLevel = level
                onLevelUp(level)
            }

            // Avatars sharing the equipped theme's collection are flagged as matches
            val equippedThemeItem = shopRepository.getItemById(theme)
            
            // Flags are rebuilt for the whole catalogue on every emission; a collection match also
            // requires the item to be an AVATAR.
            val displayItems = shopRepository.items.map { item ->
                ShopItemDisplay(
                    item = item,
                    isUnlocked = unlocked.contains(item.id),
                    isEquipped = item.id == theme || item.id == avatar || item.id == status,
                    isCollectionMatch = (item.collectionId == equippedThemeItem?.collectionId) && (item.type == ItemType.AVATAR)
                )
            }

            // Reward fields stay at their defaults here because the onEach merge copies only the
            // five derived fields.
            ShopUiState(level, progress, xp, coins, displayItems)
        }.onEach { newState ->
            _uiState.update { it.copy(
                level = newState.level, 
                xpProgress = newState.xpProgress, 
                points = newState.points, 
                resistCoins = newState.resistCoins, 
                items = newState.items
            ) }
        }.launchIn(viewModelScope)
    }

    /**
     * Saves the level, then rolls 1..100: a roll of 30 or less (30 of 100 values) grants 50..200
     * coins. Otherwise it drops an unowned LEVEL_UP item, falling back to coins when none is left.
     */
    private fun onLevelUp(newLevel: Int) {
        viewModelScope.launch {
            userPrefs.updateLastLevel(newLevel)

            // 30% chance to get coins, 70% for an item
            val roll = (1..100).random()
            
            if (roll <= 30) {
                // Grant Coins
                val coins = (50..200).random()
                userPrefs.addResistCoins(coins)
                _uiState.update { it.copy(lastUnlockedItem = null, levelUpRewardCoins = coins) }
            } else {
                // Takes one snapshot of the unlocked set, so items unlocked earlier in the same
                // pass are already excluded from the pool.
                val unlockedIds = userPrefs.unlockedItemIds.first()
                val lootPool = shopRepository.items
                    .filter { it.unlockMethod == UnlockMethod.LEVEL_UP && !unlockedIds.contains(it.id) }

                if (lootPool.isNotEmpty()) {
                    // Each eligible item has an equal chance of being picked.
                    val drop = lootPool.random()
                    userPrefs.unlockItem(drop.id)
                    _uiState.update { it.copy(lastUnlockedItem = drop, levelUpRewardCoins = 0) }
                } else {
                    // Fallback coins
                    val coins = (50..200).random()
                    userPrefs.addResistCoins(coins)
                    _uiState.update { it.copy(lastUnlockedItem = null, levelUpRewardCoins = coins) }
                }
            }
        }
    }

    /**
     * Clears the reward feedback set by onLevelUp; observeData never writes these two fields, so
     * only this call resets them.
     */
    fun dismissReward() {
        _uiState.update { it.copy(lastUnlockedItem = null, levelUpRewardCoins = 0) }
    }

    /**
     * Cost is deducted by adding a negative amount. With 150 coins and cost 100 the balance
     * becomes 50 and the item unlocks; with cost 200 nothing changes and no feedback is given.
     */
    fun purchaseItem(item: ShopItem) {
        viewModelScope.launch {
            val currentCoins = userPrefs.resistCoins.first()
            if (currentCoins >= item.cost) {
                userPrefs.addResistCoins(-item.cost)
                userPrefs.unlockItem(item.id)
            }
        }
    }

    fun equipItem(item: ShopItem) {
        viewModelScope.launch {
            // The when covers all three item types, each writing its own equipped slot.
            when (item.type) {
                ItemType.THEME -> userPrefs.equipTheme(item.id)
                ItemType.AVATAR -> userPrefs.equipAvatar(item.id)
                ItemType.STATUS -> userPrefs.equipStatus(item.id)
            }
            // Runs after the write in the same coroutine, so the sync reads the newly equipped id.
            syncToServer()
        }
    }

    private suspend fun syncToServer() {
        // Bunker check: on ne synchronise jamais en mode Bunker
        val isOffline = userPrefs.isBunkerMode.first()
        if (isOffline) return

        try {
            // Without a nickname no request is sent at all; every value is read fresh with first()
            // rather than taken from uiState.
            val nickname = userPrefs.userNickname.first() ?: return
            val userId = userPrefs.getOrCreateUserId()
            val xp = userPrefs.totalXp.first()
            val coins = userPrefs.resistCoins.first()
            val ageGroup = userPrefs.userAgeGroup.first() ?: "18 - 30 ans"
            val themeId = userPrefs.equippedThemeId.first()
            val avatarId = userPrefs.equippedAvatarId.first()
            val groupCode = userPrefs.groupCode.first()
            
            // Récupérer les items débloqués et quêtes terminées
            val unlockedIdsString = userPrefs.unlockedItemIds.first().joinToString(",")
            val completedQuestsString = userPrefs.completedQuestIds.first().joinToString(",")
            
            // Same formula as observeData, so the server receives the level the screen shows.
            val level = (xp / 1000).toInt() + 1
            
            // Unlocked items and completed quests are sent as comma-joined ids, so a set of {3, 7}
            // becomes "3,7"; isOnline is always 1.
            NetworkModule.apiService.syncUserForm(
                userId = userId,
                pseudo = nickname,
                xpTotal = xp,
                monnaie = coins,
                niveau = level,
                ageGroup = ageGroup,
                avatarId = avatarId,
                themeId = themeId,
                isOnline = 1,
                groupId = groupCode,
                unlockedItems = unlockedIdsString,
                completedQuests = completedQuestsString
            )
        } catch (e: Exception) {
            // Any failure is only printed; the equip has already been saved locally and is not
            // rolled back.
            e.printStackTrace()
        }
    }

    class Factory(
        private val shopRepo: ShopRepository,
        private val prefsRepo: UserPreferencesRepository
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a ShopViewModel, cast unchecked to the requested
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ShopViewModel(shopRepo, prefsRepo) as T
        }
    }
}

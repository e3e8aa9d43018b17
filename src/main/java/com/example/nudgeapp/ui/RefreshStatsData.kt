package com.example.nudgeapp.ui

import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the home screen state: PermissionRequired without usage access, else today's usage (also
 * kept as today's history entry), the totals, coins, rank, nudge and quests.
 */
internal suspend fun refreshStatsData(vm: MainViewModel, ageGroup: String) {
    if (!vm.usageRepository.hasUsageAccess()) {
        vm._uiState.value = MainViewModel.ScreenTimeState.PermissionRequired
        return
    }
    val prefs = vm.userPrefs
    val usage = vm.usageRepository.getDetailedUsageToday()
    // Minutes below the daily usage from before Nudge count as life saved today.
    val averageBefore = prefs.averageUsageBefore.first()
    val lifeSaved = (averageBefore - usage.totalMinutes).coerceAtLeast(0)
    val categoriesJson = JSONArray(usage.categories.map { JSONObject().put("name", it.name).put("minutes", it.minutes) }).toString()
    prefs.recordDailyStats(usage.totalMinutes, usage.toxicMinutes, lifeSaved / 5, categoriesJson)
    val stats = prefs.globalStats.first()

    // The onboarding quests stay active until all of them are done, then the age group's quests.
    val onboarding = vm.nudgeRepository.getOnboardingQuests()
    val ageQuests = vm.nudgeRepository.generateRandomQuests(ageGroup)
    var activeIds = prefs.activeQuestIds.first()
    if (activeIds.isEmpty() || activeIds.all { it < 0 && prefs.isQuestCompletedToday(it) }) {
        activeIds = (if (activeIds.isEmpty()) onboarding else ageQuests).map { it.id }
        prefs.saveActiveQuests(activeIds)
    }
    // A quest checked on the device is ready only once the tracker has marked it.
    val readyIds = prefs.readyQuestIds.first()
    val quests = (onboarding + ageQuests).map { quest ->
        val done = prefs.isQuestCompletedToday(quest.id)
        quest.copy(isCompleted = done, isReadyToComplete = !done && (!quest.requiresPermission || quest.id in readyIds))
    }
    val (active, others) = quests.partition { it.id in activeIds }

    vm._uiState.value = MainViewModel.ScreenTimeState.Success(
        minutesSpent = usage.totalMinutes,
        adsAvoided = lifeSaved, // one ad a minute not scrolled
        lifeSavedMinutes = lifeSaved,
        lifeSavedComparison = if (averageBefore > 0) lifeSaved * 100 / averageBefore else 0,
        nudgeMessage = prefs.currentNudge.first() ?: vm.nudgeRepository.getRandomNudge(ageGroup),
        totalSavedMinutes = stats.totalSavedMinutes.toLong(),
        totalMoneySabotaged = stats.totalMoneySabotaged,
        totalTrapsAvoided = stats.totalTrapsAvoided,
        resistCoins = prefs.resistCoins.first(),
        activeQuests = active,
        allOtherQuests = others,
        rank = vm.getRankForPoints(stats.totalXp),
        categories = usage.categories,
        // Today's share, at the rates of the daily stats totals.
        sabotagedRevenue = usage.toxicMinutes * 0.02,
        algorithmicTraps = usage.toxicMinutes * 4,
        activityEquivalents = vm.generateActivityEquivalents(lifeSaved)
    )
}

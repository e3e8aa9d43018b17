/*
 * Tests the home, quests and life capital tabs of MainActivity for a user already in the "18 - 30
 * ans" group. Screen time is faked by setting the usage app-op mode, installing packages with a
 * category, and adding resumed and paused events to the shadowed UsageStatsManager; refreshStats
 * then rebuilds uiState from them. Each test acts through the screen or the view model and checks
 * both the shown text and the stored preferences, such as coins, XP, streaks, quests and daily
 * history.
 */
package com.example.nudgeapp

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.nudgeapp.data.UsageRepository.CategoryUsage
import com.example.nudgeapp.ui.MainViewModel
import com.example.nudgeapp.ui.MainViewModel.ScreenTimeState
import java.time.Duration
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager

/** Screen time, the dice, quests and life capital, from the main screen of a returning user. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = FreshApp("18 - 30 ans")
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The app rule is outermost, so its preferences exist before the activity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(compose)
    private val viewModel get() = compose.activity.viewModel
    private fun coins() = read { app.prefs.resistCoins.first() }
    private fun xp() = read { app.prefs.totalXp.first() }

    /**
     * The mode set here decides whether refreshStats takes the PermissionRequired branch.
     */
    private fun usageAccess(mode: Int) {
        val appOps = app.context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.context.packageName, mode)
    }

    /**
     * Installs a package with the given category and records one session from fromMinutesAgo to
     * toMinutesAgo; a null end leaves the session open up to now.
     */
    private fun used(packageName: String, category: Int, fromMinutesAgo: Long, toMinutesAgo: Long?) {
        shadowOf(app.context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; this.category = category }
        })
        val usage = shadowOf(app.context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        val now = System.currentTimeMillis()
        fun event(type: Int, minutesAgo: Long) = usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
            .setPackage(packageName).setTimeStamp(now - minutesAgo * 60_000).setEventType(type).build())
        event(UsageEvents.Event.ACTIVITY_RESUMED, fromMinutesAgo)
        toMinutesAgo?.let { event(UsageEvents.Event.ACTIVITY_PAUSED, it) }
    }

    private fun refreshed(): ScreenTimeState {
        viewModel.refreshStats("18 - 30 ans")
        // Only waits for the state to leave Idle, so a caller must check which state came back.
        compose.waitFor { viewModel.uiState.value !is ScreenTimeState.Idle }
        return viewModel.uiState.value
    }

    @Test fun aReturningUserNeverSeesOnboarding() {
        // With the clock held, each frame is advanced by hand and checked, so the onboarding text
        // must not appear on any frame before the home screen's dice button shows.
        compose.mainClock.autoAdvance = false
        waitUntil(idle = compose.mainClock::advanceTimeByFrame) {
            assertFalse(compose.shows("Bienvenue dans la Résistance"))
            compose.shows("Lancer le dé de la résistance")
        }
    }

    @Test fun homeAsksForUsageAccessThenShowsTodaysUsage() {
        usageAccess(AppOpsManager.MODE_IGNORED)
        assertEquals(ScreenTimeState.PermissionRequired, refreshed())
        compose.waitFor { compose.shows("Autoriser l'accès") }

        usageAccess(AppOpsManager.MODE_ALLOWED)
        // Sessions of 30 min (social), 10 min (maps) and 20 min (game, still open) give 60
        // minutes, listed by minutes from most to least.
        used("com.example.social", ApplicationInfo.CATEGORY_SOCIAL, 100, 70)
        used("com.example.maps", ApplicationInfo.CATEGORY_MAPS, 60, 50)
        used("com.example.game", ApplicationInfo.CATEGORY_GAME, 20, null)
        viewModel.refreshStats("18 - 30 ans")
        compose.waitFor { viewModel.uiState.value is ScreenTimeState.Success }
        val state = viewModel.uiState.value as ScreenTimeState.Success
        assertEquals(60, state.minutesSpent)
        assertEquals(listOf(CategoryUsage("Réseaux sociaux", 30), CategoryUsage("Jeux", 20), CategoryUsage("Cartes", 10)), state.categories)
        // 120 saved minutes is the 180-minute average before minus the 60 used today.
        assertEquals(120, state.lifeSavedMinutes)
        compose.waitFor { compose.shows("Aujourd'hui : 60 min d'écran") }
        val today = JSONArray(read { app.prefs.dailyHistory.first() }).getJSONObject(0)
        assertEquals(60, today.getInt("totalMinutes"))
        // The 50 toxic minutes are the social 30 plus the game 20; the maps minutes do not count.
        assertEquals(50, today.getInt("toxicMinutes"))
    }

    /** Lets the dice's animation run out (its delays need the looper's clock moved). */
    private fun rolled(): MainViewModel.GambleResult {
        // Each idle step also moves the main looper on by 200 ms, because the dice animation's
        // delays only elapse when that clock moves.
        waitUntil(idle = { compose.waitForIdle(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }) {
            viewModel.gambleResult.value != null
        }
        return viewModel.gambleResult.value!!
    }

    @Test fun diceCashesTheStreaksOnce() {
        read {
            // A 20-minute streak reaches the 5m and 15m tiers and a 40-minute one also reaches
            // 30m, giving the counts in the comment below.
            app.prefs.recordResistanceStreak(20)
            app.prefs.recordResistanceStreak(40)
        }
        compose.waitFor { viewModel.streakStats.value["30m"] == 1 }
        val before = coins()
        compose.onNodeWithText("Lancer le dé de la résistance").tap()
        val first = rolled()
        // c5 = 2 (times the die), c15 = 2 (2 each), c30 = 1 (5 each)
        assertEquals(2 * first.dice + 2 * 2 + 5, first.amount)
        compose.waitFor { coins() == before + first.amount }
        compose.onNodeWithText("OK").tap()

        // A roll empties all streak counts, so a second roll pays 0 and the coins stay as they
        // were.
        compose.waitFor { viewModel.streakStats.value.values.all { it == 0 } }
        viewModel.launchResistanceDice()
        assertEquals(0, rolled().amount)
        assertEquals(before + first.amount, coins())
    }

    @Test fun aReadyQuestPaysOnceAndADeviceCheckedOneWaitsForItsMark() {
        compose.openTab("QUÊTES")
        compose.waitFor { compose.shows("Quêtes actives") }
        // Ancrage Physique (quest -1) is checked on the device, so no validate button shows until
        // the tracker has marked it.
        assertFalse(compose.shows("Valider : Ancrage Physique"))

        // The mark only shows after a refresh, since refreshStats reads the ready ids when it
        // builds the quests.
        read { app.prefs.markQuestReady(-1) }
        viewModel.refreshStats("18 - 30 ans")
        compose.waitFor { compose.shows("Valider : Ancrage Physique") }
        val coins = coins()
        val xp = xp()
        compose.onNodeWithText("Valider : Ancrage Physique").tap()
        compose.waitFor { read { app.prefs.isQuestCompletedToday(-1) } }
        // Validating pays 50 coins and 50 XP and removes the ready mark; the later check on coins
        // shows that the done quest pays nothing more.
        assertEquals(coins + 50, coins())
        assertEquals(xp + 50, xp())
        assertFalse(read { app.prefs.readyQuestIds.first() }.contains(-1))
        compose.waitFor { !compose.shows("Valider : Ancrage Physique") }
        compose.waitFor { compose.shows("Accomplie ✓") }
        assertEquals(coins + 50, coins())
    }

    @Test fun lifeCapitalFromTwoRecordedDays() {
        // Waits for the first refresh, which records today's entry, so the history set next
        // replaces it rather than being overwritten later.
        compose.waitFor { viewModel.uiState.value is ScreenTimeState.Success }
        read {
            app.prefs.saveAverageUsageBefore(180)
            app.prefs.restoreDailyHistory("""[{"date":"2026-01-01","totalMinutes":120},{"date":"2026-01-02","totalMinutes":90}]""")
        }
        compose.openTab("CAPITAL VIE")
        compose.waitFor { viewModel.lifeGainStats.value != null }
        val stats = viewModel.lifeGainStats.value!!
        // Against an average of 180 before, the days at 120 and 90 minutes save 60 and 90 minutes,
        // an average of 75 a day.
        assertEquals(75, stats.dailyAverageMinutes)
        // 75 minutes a day times 365 days, divided by 960.
        assertEquals(75 * 365 / 960.0, stats.daysPerYear, 1e-9)
        assertEquals(91, stats.booksEquivalent)
        assertEquals(4, stats.languagesEquivalent)
        compose.waitFor { compose.shows("Gain quotidien : 75 min") }
    }
}

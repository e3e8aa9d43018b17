/*
 * Tests rules held in the preferences and view model by calling them directly, without the UI:
 * streak tiers and their coins, the crown streak across a new year, one history entry per day,
 * rank thresholds, quest rotation, default values, the backup JSON round trip, and Drive's need
 * for a signed-in account. FreshApp is the only rule and gives a context and preferences for each
 * test.
 */
package com.example.nudgeapp

import androidx.datastore.preferences.core.mutablePreferencesOf
import com.example.nudgeapp.data.DriveSyncManager
import com.example.nudgeapp.data.NudgeRepository
import com.example.nudgeapp.data.UsageRepository
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.CROWN_STREAK_COUNT
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.LAST_CROWN_DAY
import com.example.nudgeapp.data.checkAndResetStreak
import com.example.nudgeapp.ui.MainViewModel
import com.example.nudgeapp.ui.MainViewModel.ScreenTimeState
import kotlinx.coroutines.flow.first
import java.util.Calendar
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.CALLS_REAL_METHODS
import org.mockito.Mockito.mockStatic
import org.robolectric.RobolectricTestRunner

/** The app's rules: streak tiers, daily history, ranks, quest rotation, defaults, backups. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @get:Rule val app = FreshApp()
    private val prefs get() = app.prefs

    @Test fun streakTiersCountOnceEachAndPayTheNewMinutes() {
        // Four minutes reaches no tier but still pays its minutes, as the coin total below shows.
        read { prefs.recordResistanceStreak(4) }
        assertEquals(0, read { prefs.streakStats.first() }.values.sum())
        read { prefs.recordResistanceStreak(15) }
        read { prefs.recordResistanceStreak(120) }
        val stats = read { prefs.streakStats.first() }
        // 15 minutes reaches 5m and 15m, and 120 minutes reaches every tier and the crown streak,
        // giving the counts here.
        assertEquals(mapOf("5m" to 2, "15m" to 2, "30m" to 1, "1h" to 1, "2h+" to 1, "crown_streak" to 1), stats)
        // Each recorded minute pays 2 coins.
        assertEquals((4 + 15 + 120) * 2, read { prefs.resistCoins.first() })
        // a session already recorded up to 20 minutes only adds the tiers and minutes beyond
        read { prefs.recordResistanceStreak(40, lastRecorded = 20) }
        assertEquals(2, read { prefs.streakStats.first() }["30m"])
        assertEquals(2, read { prefs.streakStats.first() }["15m"])
        assertEquals((4 + 15 + 120 + 20) * 2, read { prefs.resistCoins.first() })
    }

    @Test fun theCrownStreakGoesOnFrom31DecemberTo1January() {
        // Calendar.getInstance returns clones of noon on 1 January 2027, so each call starts from
        // that date.
        val newYearsDay = Calendar.getInstance().apply { set(2027, Calendar.JANUARY, 1, 12, 0) }
        mockStatic(Calendar::class.java, CALLS_REAL_METHODS).use { calendar ->
            calendar.`when`<Calendar> { Calendar.getInstance() }.thenAnswer { newYearsDay.clone() }
            // Day keys read as year times 1000 plus day of year, so 2026365 is 31 December 2026
            // and 2027001 is 1 January 2027.
            val crown = mutablePreferencesOf(LAST_CROWN_DAY to 2026365, CROWN_STREAK_COUNT to 4)
            // Yesterday is no gap, so the check keeps the count at 4 and the update raises it to 5
            // on today's key.
            crown.checkAndResetStreak()
            prefs.updateCrownStreak(crown)
            assertEquals(5, crown[CROWN_STREAK_COUNT])
            assertEquals(2027001, crown[LAST_CROWN_DAY])
            // a day missed is a gap
            crown[LAST_CROWN_DAY] = 2026364
            crown.checkAndResetStreak()
            assertEquals(0, crown[CROWN_STREAK_COUNT])
        }
    }

    @Test fun oneHistoryEntryPerDayAndTotalsOnlyGrowByNewToxicMinutes() {
        // Three calls on the same day keep one history entry, which holds the latest values.
        read { prefs.recordDailyStats(90, 10, 5, "[]") }
        read { prefs.recordDailyStats(120, 25, 6, """[{"name":"Vidéo","minutes":25}]""") }
        read { prefs.recordDailyStats(130, 20, 7, "[]") }
        val history = JSONArray(read { prefs.dailyHistory.first() })
        assertEquals(1, history.length())
        assertEquals(130, history.getJSONObject(0).getInt("totalMinutes"))
        val totals = read { prefs.globalStats.first() }
        // The toxic minutes go 10, 25, 20, so the totals grow by 10 and then by 15 and not at all
        // on the drop, 25 minutes in all, at 0.02 and 4 per minute.
        assertEquals(25 * 0.02, totals.totalMoneySabotaged, 1e-9)
        assertEquals(25 * 4, totals.totalTrapsAvoided)
    }

    @Test fun rankThresholds() {
        val viewModel = MainViewModel(UsageRepository(app.context), prefs, NudgeRepository())
        val levels = listOf(0L, 4_999L, 5_000L, 19_999L, 20_000L, 50_000L, 99_999L, 100_000L).map { viewModel.getRankForPoints(it).level }
        // Level 2 starts at 5,000 XP, 3 at 20,000, 4 at 50,000 and 5 at 100,000.
        assertEquals(listOf(1, 1, 2, 2, 3, 4, 4, 5), levels)
    }

    @Test fun onboardingQuestsStayActiveUntilAllAreDoneThenTheAgeGroupsQuests() {
        val viewModel = MainViewModel(UsageRepository(app.context), prefs, NudgeRepository())
        fun refreshed(): ScreenTimeState.Success {
            viewModel.refreshStats("31 - 50 ans")
            // Waits for both the saved active ids and a Success state, since the refresh sets the
            // ids before it publishes the state.
            waitUntil { read { prefs.activeQuestIds.first() }.isNotEmpty() && viewModel.uiState.value is ScreenTimeState.Success }
            return viewModel.uiState.value as ScreenTimeState.Success
        }
        assertEquals(listOf(-1, -2, -3, -4), refreshed().activeQuests.map { it.id })
        read { listOf(-1, -2, -3).forEach { prefs.markQuestCompleted(it) } }
        // Setting Idle before each refresh makes the wait pass only on the state built by the new
        // refresh.
        viewModel._uiState.value = ScreenTimeState.Idle
        assertEquals(listOf(-1, -2, -3, -4), refreshed().activeQuests.map { it.id })
        read { prefs.markQuestCompleted(-4) }
        viewModel._uiState.value = ScreenTimeState.Idle
        val state = refreshed()
        // With all four onboarding quests done, the age group's quests 41 to 60 become active and
        // the onboarding ones move to the others.
        assertEquals((41..60).toList(), state.activeQuests.map { it.id })
        assertEquals(listOf(-1, -2, -3, -4), state.allOtherQuests.map { it.id })
        // a quest checked by hand is ready at once, a device-checked one is not
        assertEquals(false, state.activeQuests.first { it.id == 41 }.isReadyToComplete)
        assertEquals(true, state.activeQuests.first { it.id == 44 }.isReadyToComplete)
    }

    @Test fun defaultsAndClearedValues() {
        // Item 0 and the default avatar 5000 and status 6000 start unlocked, and those two are
        // equipped.
        assertEquals(setOf(0, 5000, 6000), read { prefs.unlockedItemIds.first() })
        assertEquals(5000, read { prefs.equippedAvatarId.first() })
        assertEquals(6000, read { prefs.equippedStatusId.first() })
        read { prefs.saveGroupInfo("ABC234", "Cellule ABC234", 3) }
        // Saving null clears the stored group code and name.
        read { prefs.saveGroupInfo(null, null, 0) }
        assertNull(read { prefs.groupCode.first() })
        assertNull(read { prefs.groupName.first() })
        read { prefs.setScreenOffTime(1234L) }
        assertEquals(1234L, read { prefs.getScreenOffTime() })
    }

    @Test fun backupRoundTripKeepsTheStreaksAndRefusesGarbage() {
        read {
            prefs.recordResistanceStreak(35)
            prefs.saveNickname("Sauvé")
        }
        val json = read { prefs.exportBackupJson() }
        read { prefs.resetData() }
        // Text that is not JSON is refused with false rather than an exception.
        assertFalse(read { prefs.importBackupJson("{ pas du json") })
        assertEquals(true, read { prefs.importBackupJson(json) })
        // A 35-minute streak reaches 5m, 15m and 30m, and the import brings those counts back
        // along with the nickname.
        assertEquals(mapOf("5m" to 1, "15m" to 1, "30m" to 1, "1h" to 0, "2h+" to 0, "crown_streak" to 0), read { prefs.streakStats.first() })
        assertEquals("Sauvé", read { prefs.userNickname.first() })
    }

    @Test fun driveNeedsASignedInAccount() {
        val drive = DriveSyncManager(app.context, prefs)
        // With no signed-in account, both Drive calls return false.
        assertFalse(read { drive.backupToDrive() })
        assertFalse(read { drive.restoreFromDrive() })
    }
}

/*
 * Starts MainActivity without a compose rule, takes the service intent it sends, and builds the
 * tracker service from it by hand. Screen-off and screen-on broadcasts around a jump of the system
 * clock then simulate time away from the phone; the test checks the streaks, coins, XP, ready
 * quests and the nudge notification that this time produces.
 */
package com.example.nudgeapp

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.example.nudgeapp.services.LifeTrackerService
import java.time.Duration
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** The life tracker, started as MainActivity starts it for a returning user. */
@RunWith(RobolectricTestRunner::class)
class TrackerTest {
    @get:Rule val app = FreshApp("18 - 30 ans")
    private val notifications get() = app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Robolectric records started services without running them, so the service is created and
     * given onStartCommand here.
     */
    private fun startedTracker(): LifeTrackerService {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        var intent: Intent? = null
        // Polls until the activity's start request is recorded, keeping the intent for
        // buildService.
        waitUntil { shadowOf(app.context).nextStartedService?.also { intent = it } != null }
        return Robolectric.buildService(LifeTrackerService::class.java, intent).create().startCommand(0, 1).get()
    }

    private fun awayFor(minutes: Long) {
        val before = read { app.prefs.currentNudge.first() }
        app.context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // The clock is moved only after the screen-off time is stored, so the stored time is from
        // before the jump.
        waitUntil { read { app.prefs.getScreenOffTime() } != null }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
        app.context.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        // A changed nudge signals that the return was processed; without one the wait times out
        // after 10 seconds.
        waitUntil { read { app.prefs.currentNudge.first() } != before }
    }

    @Test fun screenOffTimeBecomesStreakCoinsQuestsAndANudge() {
        val service = startedTracker()
        assertTrue(shadowOf(service).lastForegroundNotificationId == LifeTrackerService.TRACKING_NOTIFICATION_ID)
        assertFalse(shadowOf(service).isForegroundStopped)

        // Twenty minutes away counts toward the 5m and 15m streaks but not 30m, and brings 40
        // coins and 40 XP.
        awayFor(20)
        val streaks = read { app.prefs.streakStats.first() }
        assertEquals(1, streaks["5m"])
        assertEquals(1, streaks["15m"])
        assertEquals(0, streaks["30m"])
        assertEquals(40, read { app.prefs.resistCoins.first() })
        assertEquals(40L, read { app.prefs.totalXp.first() })
        val ready = read { app.prefs.readyQuestIds.first() }
        assertTrue(ready.containsAll(listOf(-1, -2)))
        assertFalse(ready.contains(-3))
        val nudge = read { app.prefs.currentNudge.first() }
        val shown = shadowOf(notifications).getNotification(LifeTrackerService.NUDGE_NOTIFICATION_ID)
        // The posted nudge notification shows the same text as the stored nudge.
        assertEquals(nudge, shadowOf(shown).contentText)

        awayFor(1)
        // awayFor already waits for a new nudge, so even a one-minute absence must replace it.
        assertNotEquals(nudge, read { app.prefs.currentNudge.first() })
    }
}

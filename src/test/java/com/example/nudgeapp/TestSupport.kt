package com.example.nudgeapp

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.nudgeapp.data.UserPreferencesRepository
import java.io.File
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import stubs.DriveServer
import stubs.NudgeServer

/** The stand-in servers, started once for the whole run; the app is pointed at them. */
object StubServers {
    val app: NudgeServer = NudgeServer(0)
    val drive: DriveServer = DriveServer(0)

    init {
        System.setProperty("nudge.baseUrl", app.baseUrl)
        System.setProperty("nudge.driveRootUrl", drive.rootUrl)
    }
}

/**
 * Every test starts from an empty preferences store, with the stand-in servers running; with an
 * age group it is a returning user, who skips onboarding. The local clock is set to midday, so
 * that "today" has room before and after now.
 */
class FreshApp(private val ageGroup: String? = null, private val seed: suspend UserPreferencesRepository.() -> Unit = {}) : ExternalResource() {
    val context: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = UserPreferencesRepository(context)
    private val zone = TimeZone.getDefault()

    override fun before() {
        StubServers.app
        val utcHour = (System.currentTimeMillis() / 3_600_000 % 24).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (utcHour <= 12) "+" else "-") + Math.abs(12 - utcHour)))
        read {
            prefs.resetData()
            if (ageGroup != null) {
                prefs.saveUserAgeGroup(ageGroup)
                prefs.saveNickname("Testeur")
            }
            prefs.seed()
        }
    }

    override fun after() = TimeZone.setDefault(zone)
}

/**
 * Reads (or writes) the app's data from the test. The block runs off the main thread while the
 * main looper keeps running: the app's own edits, queued ahead of the test's, finish their
 * transforms on the main thread, which is also the test's thread.
 */
fun <T> read(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.IO).async { block() }
    waitUntil { result.isCompleted }
    return runBlocking { result.await() }
}

/** Runs the main looper until the condition holds (work on other threads included). */
fun waitUntil(timeoutMillis: Long = 10_000, idle: () -> Unit = ShadowLooper::idleMainLooper, condition: () -> Boolean) {
    val end = System.nanoTime() + timeoutMillis * 1_000_000
    while (!condition()) {
        check(System.nanoTime() < end) { "condition not met in $timeoutMillis ms" }
        idle()
        Thread.sleep(10)
    }
}

/** The same, with the composition kept up to date. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(idle = ::waitForIdle, condition = condition)

fun ComposeTestRule.shows(text: String) = onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

/** Clicks through the node's click action, wherever it lies on the screen. */
fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

/** Opens a tab of the main screen once it shows. */
fun ComposeTestRule.openTab(title: String) {
    waitFor { shows(title) }
    onNodeWithText(title).tap()
}

fun snapshot(root: View): Bitmap {
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    return bitmap
}

fun savePng(root: View, name: String): File {
    val file = File("target/$name.png")
    file.outputStream().use { snapshot(root).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

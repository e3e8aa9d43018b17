/*
 * Drives MainActivity's backup flows under Robolectric: a local file backup and restore through a
 * faked document picker, Drive backup and restore against local DriveServer stubs, the daily
 * WorkManager backup, and the account's reset and logout. The rule chain seeds the app with 321
 * coins and 100 XP, sets up a synchronous test WorkManager, then launches the activity. Each test
 * acts through a button or an activity method and then checks the resulting toast, the written
 * backup JSON and the stored preferences.
 */
package com.example.nudgeapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.auth.api.signin.SignInActivity
import java.io.File
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.DriveServer

/** Backups local, on Drive and daily, and the account's resets, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    /**
     * 321 coins and 100 XP are the seeded values that the backup files and later restores are
     * checked against.
     */
    private val app = FreshApp("18 - 30 ans") {
        setResistCoins(321)
        setTotalXp(100)
    }
    /**
     * The SynchronousExecutor runs enqueued work on the calling thread, so a worker finishes as
     * soon as the test driver releases it.
     */
    private val workManager = object : ExternalResource() {
        override fun before() = WorkManagerTestInitHelper.initializeTestWorkManager(
            app.context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
    }
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Outermost first: the app and its preferences exist before WorkManager is set up, and both
     * exist before the activity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(workManager).around(compose)
    private val activity get() = compose.activity
    private fun coins() = read { app.prefs.resistCoins.first() }

    private fun openAccountAndClick(button: String) {
        compose.openTab("COMPTE")
        compose.onNodeWithText(button).tap()
    }

    /** The document picker answers with this file. */
    private fun pick(file: File) {
        // Takes the request the activity last started for a result and answers it as the picker
        // would, so it must follow the action that opened the picker.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Turns an IllegalStateException from waitFor into an AssertionError carrying the latest toast
     * text, so a failure shows what appeared instead.
     */
    private fun waitForToast(text: String) = try { compose.waitFor { ShadowToast.getTextOfLatestToast() == text } } catch (e: IllegalStateException) { throw AssertionError("toast: " + ShadowToast.getTextOfLatestToast(), e) }

    @Test fun localBackupThenRestoreIntoAResetApp() {
        val file = File(app.context.filesDir, "ma_sauvegarde.json")
        openAccountAndClick("Sauvegarder dans un fichier")
        pick(file)
        waitForToast("Sauvegarde locale réussie et configurée")
        assertEquals(321, JSONObject(file.readText()).getInt("resistCoins"))
        assertEquals(Uri.fromFile(file).toString(), read { app.prefs.backupUri.first() })

        // A file that is not JSON must be refused and must leave the coins untouched.
        val garbage = File(app.context.filesDir, "pas_une_sauvegarde.json").apply { writeText("pas du JSON") }
        activity.triggerLocalRestore()
        pick(garbage)
        waitForToast("Fichier de sauvegarde invalide")
        assertEquals(321, coins())

        // After a full wipe, restoring the earlier file brings back the coins, the 100 XP and the
        // nickname the app held before.
        read { app.prefs.resetData() }
        activity.triggerLocalRestore()
        pick(file)
        waitForToast("Restauration locale réussie")
        assertEquals(321, coins())
        assertEquals(100L, read { app.prefs.totalXp.first() })
        assertEquals("Testeur", read { app.prefs.userNickname.first() })
    }

    @Test fun driveBackupSignsInFirstThenRestores() {
        val drive = DriveServer(0)
        // The app reads the Drive root from this system property, so setting it points the backup
        // and restore calls at this stub.
        System.setProperty("nudge.driveRootUrl", drive.rootUrl)
        try {
            openAccountAndClick("Sauvegarder sur Google Drive")
            // The first Drive backup starts a sign-in activity; the test runs that activity with
            // the same intent, checks that it ends with RESULT_OK, and hands the result back.
            val signIn = shadowOf(activity).nextStartedActivityForResult.intent
            val signInScreen = Robolectric.buildActivity(SignInActivity::class.java, signIn).setup().get()
            assertEquals(Activity.RESULT_OK, shadowOf(signInScreen).resultCode)
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null)
            waitForToast("Sauvegarde réussie !")
            // single() also checks that exactly one backup file exists.
            assertEquals(321, JSONObject(drive.filesNamed("nudge_backup.json").single()).getInt("resistCoins"))

            read { app.prefs.setResistCoins(5) }
            // Clears the earlier toast, which has the same text, so the wait below only passes on
            // the new backup.
            ShadowToast.reset()
            activity.triggerBackup()
            waitForToast("Sauvegarde réussie !")
            // Still a single file, now holding 5 coins: a later backup replaces the file instead
            // of adding another.
            assertEquals(5, JSONObject(drive.filesNamed("nudge_backup.json").single()).getInt("resistCoins"))

            read { app.prefs.resetData() }
            activity.triggerRestore()
            waitForToast("Restauration réussie !")
            assertEquals(5, coins())
            assertEquals("Testeur", read { app.prefs.userNickname.first() })
        } finally {
            drive.stop()
            // Points the property back at the shared stub so other tests do not reach this stopped
            // server.
            System.setProperty("nudge.driveRootUrl", StubServers.drive.rootUrl)
        }
        val empty = DriveServer(0)
        System.setProperty("nudge.driveRootUrl", empty.rootUrl)
        try {
            activity.triggerRestore()
            // A Drive with no backup file gives this toast instead of a restore.
            waitForToast("Aucune sauvegarde trouvée")
        } finally {
            empty.stop()
            System.setProperty("nudge.driveRootUrl", StubServers.drive.rootUrl)
        }
    }

    @Test fun dailyAutoBackupOnAndOff() {
        val file = File(app.context.filesDir, "auto.json")
        read { app.prefs.setBackupUri(Uri.fromFile(file).toString()) }
        activity.toggleAutoBackup(true)
        val work = WorkManager.getInstance(app.context)
        // Enabling the daily backup enqueues unique work named daily_backup, which stays ENQUEUED
        // until its constraints and delay are met.
        compose.waitFor { work.getWorkInfosForUniqueWork("daily_backup").get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        val id = work.getWorkInfosForUniqueWork("daily_backup").get().single().id
        // Marks the constraints and the initial delay as met, so the worker runs now and writes to
        // the stored backup URI.
        WorkManagerTestInitHelper.getTestDriver(app.context)!!.run {
            setAllConstraintsMet(id)
            setInitialDelayMet(id)
        }
        compose.waitFor { file.length() > 0 }
        assertEquals(321, JSONObject(file.readText()).getInt("resistCoins"))

        activity.toggleAutoBackup(false)
        // Disabling cancels the same unique work and clears the stored flag.
        compose.waitFor { work.getWorkInfosForUniqueWork("daily_backup").get().single().state == WorkInfo.State.CANCELLED }
        assertEquals(false, read { app.prefs.autoBackupEnabled.first() })
    }

    @Test fun testDataResetAndLogout() {
        openAccountAndClick("+500 pièces (test)")
        // The test button adds 500 coins and 500 XP: 321 + 500 = 821 and 100 + 500 = 600.
        compose.waitFor { coins() == 821 && read { app.prefs.totalXp.first() } == 600L }

        compose.onNodeWithText("Se déconnecter").tap()
        compose.waitFor { compose.shows("Bienvenue dans la Résistance") }
        // Logout returns to onboarding, clears the age group and the coins, but keeps the
        // nickname; only resetData clears the nickname and XP.
        compose.waitFor { read { app.prefs.userAgeGroup.first() } == null && coins() == 0 }
        assertEquals("Testeur", read { app.prefs.userNickname.first() })

        activity.viewModel.resetData()
        compose.waitFor { read { app.prefs.userNickname.first() } == null && read { app.prefs.totalXp.first() } == 0L }
    }
}

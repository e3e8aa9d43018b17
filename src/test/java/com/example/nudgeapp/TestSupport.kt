package com.example.nudgeapp

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.example.nudgeapp.data.UserPreferencesRepository
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import stubs.DriveServer
import stubs.NudgeServer

/** The stand-in servers, started once for the whole run; the app is pointed at them. */
object StubServers {
    val app: NudgeServer = NudgeServer.start(0)
    val drive: DriveServer = DriveServer.start(0)

    init {
        System.setProperty("nudge.baseUrl", app.baseUrl)
        System.setProperty("nudge.driveRootUrl", drive.rootUrl)
    }
}

/** Every test starts from an empty preferences store, with the stand-in servers running. */
class FreshApp : ExternalResource() {
    val context: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = UserPreferencesRepository(context)

    override fun before() {
        StubServers.app
        runBlocking { prefs.resetData() }
    }
}

fun savePng(root: View, name: String): File {
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File("target/$name.png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

package com.example.nudgeapp.data

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.services.drive.model.File
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps one backup file, nudge_backup.json, in the Drive app data folder of the signed-in Google
 * account: created on the first backup, then updated. Both calls return false without an account
 * or on any failure.
 */
class DriveSyncManager(private val context: Context, private val userPrefs: UserPreferencesRepository) {

    /** The system property "nudge.driveRootUrl" points the client at another Drive server. */
    private fun drive(): Drive? {
        val account = GoogleSignIn.getLastSignedInAccount(context)?.account ?: return null
        val credential = GoogleAccountCredential.usingOAuth2(context, listOf(DriveScopes.DRIVE_APPDATA))
            .setSelectedAccount(account)
        return Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
            .setRootUrl(System.getProperty("nudge.driveRootUrl", Drive.DEFAULT_ROOT_URL))
            .setApplicationName("Nudge")
            .build()
    }

    private fun findBackupId(drive: Drive): String? = drive.files().list()
        .setSpaces("appDataFolder")
        .setQ("name = '$BACKUP_FILE_NAME'")
        .setFields("files(id)")
        .execute().files.firstOrNull()?.id

    suspend fun backupToDrive(): Boolean = withContext(Dispatchers.IO) {
        try {
            val drive = drive() ?: return@withContext false
            val content = ByteArrayContent("application/json", userPrefs.exportBackupJson().toByteArray())
            val id = findBackupId(drive)
            if (id == null) {
                val metadata = File().setName(BACKUP_FILE_NAME).setParents(listOf("appDataFolder"))
                drive.files().create(metadata, content).setFields("id").execute()
            } else {
                drive.files().update(id, File(), content).execute()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun restoreFromDrive(): Boolean = withContext(Dispatchers.IO) {
        try {
            val drive = drive() ?: return@withContext false
            val id = findBackupId(drive) ?: return@withContext false
            val out = ByteArrayOutputStream()
            drive.files().get(id).executeMediaAndDownloadTo(out)
            userPrefs.importBackupJson(out.toString("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        private const val BACKUP_FILE_NAME = "nudge_backup.json"
    }
}

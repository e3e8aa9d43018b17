/*
 * Runs as a WorkManager background job that copies the app's exported backup JSON to a user-chosen
 * Uri when auto-backup is on. It reads both settings from UserPreferencesRepository and returns
 * success without writing if either is off or missing. Any exception makes WorkManager retry.
 */
package com.example.nudgeapp.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.nudgeapp.data.UserPreferencesRepository
import kotlinx.coroutines.flow.first

class BackupWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val userPrefs = UserPreferencesRepository(applicationContext)
        // first() reads only the current value of each preference flow.
        val isAutoBackupEnabled = userPrefs.autoBackupEnabled.first()
        val backupUriString = userPrefs.backupUri.first()

        if (!isAutoBackupEnabled || backupUriString == null) {
            return Result.success() // Disabled or not configured
        }

        return try {
            val uri = Uri.parse(backupUriString)
            val backupData = userPrefs.exportBackupJson()
            
            // Overwrite the backup file at the configured Uri
            val outputStream = applicationContext.contentResolver.openOutputStream(uri, "wt")
            outputStream?.use {
                // toByteArray encodes the JSON as UTF-8.
                it.write(backupData.toByteArray())
            }
            
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure schedules a retry
            Result.retry()
        }
    }
}

/*
 * Exports the backup JSON, writes it as UTF-8 to the chosen URI, then stores that URI; any
 * exception shows an error toast instead.
 */
package com.example.nudgeapp

import android.net.Uri
import android.widget.Toast

class MainActivityCreateBackupLauncherCoroutine(
    private val activity: MainActivity,
    private val uri: Uri,
) {
    suspend operator fun invoke() {
        try {
            val jsonStr = activity.userPrefs.exportBackupJson()
            activity.contentResolver.openOutputStream(uri)?.use { out ->
                out.write(jsonStr.toByteArray())
            }
            // Runs only after the export and the write finish without throwing, so a failure never
            // stores the URI.
            activity.userPrefs.setBackupUri(uri.toString())
            Toast.makeText(activity, "Sauvegarde locale réussie et configurée", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Erreur sauvegarde locale", Toast.LENGTH_SHORT).show()
        }
    }
}

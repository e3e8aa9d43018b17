/*
 * Reads a backup file from the chosen URI and passes its text to the preferences import; on
 * success it refreshes stats for the restored age group. A rejected file and a thrown exception
 * each end in their own toast.
 */
package com.example.nudgeapp

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.flow.first
import java.io.BufferedReader
import java.io.InputStreamReader

class MainActivityRestoreBackupCoroutine(
    private val activity: MainActivity,
    private val uri: Uri,
) {
    suspend operator fun invoke() {
        try {
            // A null stream skips the import and shows no toast.
            activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                val jsonStr = BufferedReader(InputStreamReader(inputStream)).readText()
                val success = activity.userPrefs.importBackupJson(jsonStr)
                if (success) {
                    // Reads the age group just restored so stats refresh for it; a null one becomes
                    // an empty string.
                    val savedAgeGroup = activity.userPrefs.userAgeGroup.first()
                    activity.viewModel.refreshStats(savedAgeGroup ?: "")
                    Toast.makeText(activity, "Restauration locale réussie", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Fichier de sauvegarde invalide", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(activity, "Erreur lors de l'importation", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Removes every stored preference, so counts and totals read afterward start from their defaults.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun resetData(prefs: MutablePreferences) {
    prefs.clear()
}

/*
 * A suspend edit shaped like the transform DataStore's edit takes; it overwrites TOTAL_XP with the
 * given amount rather than adding to the previous value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences

internal class SetTotalXpEdit(private val amount: Long) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[UserPreferencesRepository.PreferencesKeys.TOTAL_XP] = amount
    }
}

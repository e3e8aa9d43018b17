/*
 * Returns an edit block that records whether onboarding is completed; passing false overwrites a
 * stored true.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun setOnboardingCompletedTransform(completed: Boolean): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.COMPLETED_ONBOARDING] = completed }

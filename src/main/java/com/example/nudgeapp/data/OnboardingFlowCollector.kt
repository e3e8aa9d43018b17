/*
 * Emits the COMPLETED_ONBOARDING flag from each Preferences snapshot, treating a missing key as
 * false so downstream always receives a non-null Boolean.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardingFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val completedOnboarding = value[UserPreferencesRepository.PreferencesKeys.COMPLETED_ONBOARDING] ?: false
        collector.emit(completedOnboarding)
    }
}

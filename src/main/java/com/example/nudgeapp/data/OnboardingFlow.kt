/*
 * Maps a Preferences flow to the onboarding-completed flag by wrapping each downstream collector
 * in OnboardingFlowCollector.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnboardingFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(OnboardingFlowCollector(collector))
    }
}

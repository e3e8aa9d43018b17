/*
 * Returns the activity's defaultViewModelProviderFactory each time it is invoked, reading the
 * property anew on every call.
 */
package com.example.nudgeapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityProviderFactoryProducer2(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

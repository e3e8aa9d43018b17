/*
 * Yields the activity's default ViewModel factory, read on each invoke rather than captured at
 * construction time.
 */
package com.example.nudgeapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityProviderFactoryProducer(
    private val activity: ComponentActivity,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

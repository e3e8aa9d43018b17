/*
 * Returns activity.viewModelStore on every call, reading the property when invoked rather than at
 * construction.
 */
package com.example.nudgeapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProducer2(
    private val activity: ComponentActivity,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

/*
 * Sets the shared Compose state isCheckingPrefs to false; nothing else happens here.
 */
package com.example.nudgeapp

import androidx.compose.runtime.MutableState

class MainActivityOnCreateCoroutine(
    private val isCheckingPrefs: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        isCheckingPrefs.value = false
    }
}

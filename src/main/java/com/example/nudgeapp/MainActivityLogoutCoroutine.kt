/*
 * Clears the saved age group, then sets the resist coins to zero.
 */
package com.example.nudgeapp

class MainActivityLogoutCoroutine(
    private val activity: MainActivity,
) {
    suspend operator fun invoke() {
        activity.userPrefs.saveUserAgeGroup(null)
        activity.userPrefs.setResistCoins(0)
    }
}

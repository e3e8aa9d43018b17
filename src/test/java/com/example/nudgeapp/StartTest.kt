/*
 * Launches the app with no user profile and checks that onboarding shows, then writes the first
 * screen to a PNG file.
 */
package com.example.nudgeapp

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app opens as a new user sees it; its first screen is written to target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * Without an age group nothing is seeded after the reset, so the app starts as a new user.
     */
    private val app = FreshApp()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test fun firstLaunchShowsOnboarding() {
        compose.onNodeWithText("Bienvenue dans la Résistance").assertIsDisplayed()
        compose.onNodeWithText("18 - 30 ans").assertIsDisplayed()
        compose.waitForIdle()
        // Only checks that a non-empty file was written; NATIVE graphics mode is what makes the
        // drawing real.
        assertTrue(savePng(compose.activity.window.decorView, "start").length() > 0)
    }
}

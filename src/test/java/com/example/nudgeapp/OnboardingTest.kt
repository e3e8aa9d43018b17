/*
 * Walks a fresh install through onboarding to the main screen, then through each tab. After an age
 * group is chosen and the draft nickname is regenerated, joining must store that nickname and age
 * group, set the average usage before to 180, and start LifeTrackerService. Each of the five tabs
 * is then opened and must show its marker text.
 */
package com.example.nudgeapp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.nudgeapp.services.LifeTrackerService
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding leads to the main screen, whose five tabs each open their screen. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app = FreshApp()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test fun onboardingThenEachTab() {
        val viewModel = compose.activity.viewModel
        compose.onNodeWithText("18 - 30 ans").performClick()
        val first = viewModel.currentDraftNickname.value
        compose.onNodeWithText("Générer un autre nom").performScrollTo().performClick()
        val nickname = viewModel.currentDraftNickname.value
        // Regenerating must give a different draft, and the second draft is the one that gets
        // stored.
        assertNotEquals(first, nickname)
        compose.onNodeWithText("Rejoindre la Résistance").performScrollTo().performClick()

        compose.waitFor { read { app.prefs.userNickname.first() } == nickname }
        assertEquals("18 - 30 ans", read { app.prefs.userAgeGroup.first() })
        assertEquals(180, read { app.prefs.averageUsageBefore.first() })
        // nextStartedService takes the service start that Robolectric recorded, so it must be the
        // tracker.
        assertEquals(LifeTrackerService::class.java.name, shadowOf(app.context).nextStartedService.component?.className)

        listOf(
            "BOUTIQUE" to "Boutique de la Rébellion",
            "CAPITAL VIE" to "Capital Vie",
            "QUÊTES" to "Quêtes actives",
            "COMPTE" to "Récupérer un compte",
            "ACCUEIL" to "Lancer le dé de la résistance"
        ).forEach { (tab, text) ->
            compose.openTab(tab)
            compose.waitFor { compose.shows(text) }
            // performScrollTo brings the marker into view first, since it may be off screen in a
            // scrolling tab.
            compose.onNodeWithText(text).performScrollTo().assertIsDisplayed()
        }
    }
}

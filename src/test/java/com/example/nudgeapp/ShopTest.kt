/*
 * Buys and equips a theme with a seeded balance, reads a button's colour from the drawn screen to
 * follow the equipped theme, then raises the level and checks the single reward. NATIVE graphics
 * mode is needed so that snapshot draws real pixels.
 */
package com.example.nudgeapp

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Buying and equipping in the shop, the equipped theme's colours, the level-up reward. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopTest {
    /**
     * A 600-coin balance covers the 400 theme but not the 800 one.
     */
    private val app = FreshApp("18 - 30 ans") { setResistCoins(600) }
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(compose)
    /**
     * Items unlocked from the start; the reward check subtracts them.
     */
    private val baseItems = setOf(0, 5000, 6000)

    /**
     * Assumes a single scrollable container, which scrolls until the item's text is composed and
     * visible.
     */
    private fun show(item: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(item))
    /**
     * Many buttons share a label, so the item text on a sibling node picks the right one.
     */
    private fun button(label: String, item: String) = compose.onNode(hasText(label) and hasAnySibling(hasText(item)))

    /** The colour at the left end of a filled button, inside its rounded shape. */
    private fun fillOf(label: String, item: String): Int {
        // The window bounds match decorView pixels because the decor view fills the window.
        val bounds = button(label, item).fetchSemanticsNode().boundsInWindow
        return snapshot(compose.activity.window.decorView).getPixel(bounds.left.toInt() + 12, bounds.center.y.toInt())
    }

    @Test fun buyEquipAndLevelUpReward() {
        compose.openTab("BOUTIQUE")
        show("🎨 Thème Monolith")
        val classicPrimary = fillOf("Acheter 800", "🎨 Thème Monolith")
        assertEquals(0xFF6200EE.toInt(), classicPrimary)
        // This purchase must fail: 600 < 800, and the balance check below shows only the 400 one
        // went through (600 - 400 = 200).
        button("Acheter 800", "🎨 Thème Monolith").tap()
        show("🎨 Thème Oxygen")
        button("Acheter 400", "🎨 Thème Oxygen").tap()
        compose.waitFor { read { app.prefs.unlockedItemIds.first() }.contains(13) }
        assertEquals(200, read { app.prefs.resistCoins.first() })
        assertFalse(read { app.prefs.unlockedItemIds.first() }.contains(23))
        assertTrue(read { app.prefs.unlockedItemIds.first() }.containsAll(baseItems))

        button("Équiper", "🎨 Thème Oxygen").tap()
        compose.waitFor { read { app.prefs.equippedThemeId.first() } == 13 }
        show("🎨 Thème Monolith")
        // Polled because the new theme shows only after recomposition and redraw.
        compose.waitFor { fillOf("Acheter 800", "🎨 Thème Monolith") == 0xFF4CAF50.toInt() }
        show("🎨 Thème Classique")
        button("Équiper", "🎨 Thème Classique").assertExists()

        read { app.prefs.addXp(1000) }
        compose.waitFor { compose.shows("Niveau 2 atteint !") }
        compose.onNodeWithText("Super !").tap()
        compose.waitFor { !compose.shows("Niveau 2 atteint !") }
        assertEquals(2, read { app.prefs.lastLevel.first() })
        // one reward for the level: coins or one item, not both, not twice
        repeat(20) { compose.waitForIdle(); Thread.sleep(20) }
        // The pause above leaves the app time to grant the reward; amounts are counted from the
        // 200 left after buying.
        val coins = read { app.prefs.resistCoins.first() } - 200
        val items = read { app.prefs.unlockedItemIds.first() } - baseItems - 13
        // For example, a balance of 300 gives coins 100 and no new item and passes; 250 with one
        // new item fails.
        assertTrue((coins in 50..200 && items.isEmpty()) || (coins == 0 && items.size == 1))
    }
}

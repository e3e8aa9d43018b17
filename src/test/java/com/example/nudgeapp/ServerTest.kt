/*
 * Drives MainActivity and its view model against the server behind NetworkModule.apiService, then
 * checks the local preferences and what that server stores or answers when called directly.
 * FreshApp is the outer rule, so the preferences are reset and a returning user named Testeur is
 * seeded before the compose rule launches the activity. The app writes from other threads, so each
 * check goes through read or waitFor, which keep the main looper running until the value settles.
 */
package com.example.nudgeapp

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.nudgeapp.network.NetworkModule
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Groups, sync and account recovery against the stand-in server, from the app's screens and view model. */
@RunWith(RobolectricTestRunner::class)
class ServerTest {
    /**
     * The age group seeded here is the value the second test expects both on the server and again
     * after recovery.
     */
    private val app = FreshApp("31 - 50 ans")
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The outer rule's before runs first, so the activity never sees the previous test's data, and
     * the time zone is restored only after the activity is gone.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(app).around(compose)
    /**
     * A getter, so it reads compose.activity only once the rule has launched the activity.
     */
    private val viewModel get() = compose.activity.viewModel
    private val api get() = NetworkModule.apiService

    private fun field(label: String, text: String) {
        // Matches the one editable node that carries the label text, and scrolls it into view
        // before typing.
        compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)
    }

    private fun click(text: String) = compose.onNodeWithText(text).tap()

    @Test fun groupCreateJoinChatReactLeave() {
        compose.openTab("COMPTE")
        click("Créer un groupe")
        // Creating the group finishes asynchronously, so the code is polled until it is stored.
        compose.waitFor { read { app.prefs.groupCode.first() } != null }
        val code = read { app.prefs.groupCode.first() }!!
        assertEquals("Cellule $code", read { app.prefs.groupName.first() })

        // Another member joins on the server directly; a count of 2 shows the group exists there
        // with the app's user already in it.
        assertEquals(2, read { api.groupAction("join", "un-autre-membre", code = code) }.memberCount)
        // Rejoining a group the user is already in leaves the count at 2, because the server
        // removes the user from the current group and adds it back.
        viewModel.joinGroup(code)
        compose.waitFor { read { app.prefs.groupMemberCount.first() } == 2 }

        // A blank message must add nothing; single() below fails if it produced a log.
        viewModel.sendChatMessage("  ")
        field("Message au groupe", "Salut la cellule")
        click("Envoyer")
        compose.waitFor { viewModel.groupLogs.value.isNotEmpty() }
        val message = viewModel.groupLogs.value.single()
        assertEquals("Message: Salut la cellule", message.questTitle)
        // The 💪 button adds a new log entry rather than a reaction, so the message's reactions
        // stay empty until reactToLog.
        click("💪")
        compose.waitFor { viewModel.groupLogs.value.any { it.questTitle == "Réaction : 💪" } }
        viewModel.reactToLog(message.id, "👍")
        // Exactly "👍" shows that the 💪 tap put no reaction on the message; the size check then
        // shows that the reaction added no entry.
        compose.waitFor { viewModel.groupLogs.value.first { it.id == message.id }.reactions == "👍" }
        assertEquals(2, viewModel.groupLogs.value.size)

        click("Quitter le groupe")
        compose.waitFor { read { app.prefs.groupCode.first() } == null }
        // Rejoining now gives 1: the other member is removed and added back, and the app's user is
        // no longer in the group.
        assertEquals(1, read { api.groupAction("join", "un-autre-membre", code = code) }.memberCount)
    }

    @Test fun syncWaitsForBunkerModeOffAndPaysTheGroupsSolidarity() {
        compose.waitFor { !viewModel.isBunkerMode.value }
        read { app.prefs.setBunkerMode(true) }
        compose.waitFor { viewModel.isBunkerMode.value }
        val userId = read { app.prefs.getOrCreateUserId() }
        read { app.prefs.addResistCoins(120) }
        viewModel.syncData()
        compose.waitForIdle()
        // With bunker mode on, syncData sends nothing, so the server has no such user and get_user
        // answers with an empty body.
        assertNull(read { api.getUser(userId) }.body())

        // Assumes the only toggleable node on screen is the bunker switch; turning it off leads to
        // a sync without another syncData call.
        compose.onNode(isToggleable()).tap()
        compose.waitFor { read { api.getUser(userId) }.body() != null }
        val stored = read { api.getUser(userId) }.body()!!
        assertEquals("Testeur", stored.pseudo)
        assertEquals(120, stored.monnaie)
        assertEquals("31 - 50 ans", stored.ageGroup)

        viewModel.createGroup("Les Veilleurs")
        compose.waitFor { viewModel.groupCode.value != null }
        val code = viewModel.groupCode.value!!
        read { api.groupAction("join", "camarade", code = code) }
        // A gift of 30 from another pseudo in the user's group is paid on the next sync: 120 + 30
        // = 150.
        read { api.sendSolidarity(nickname = "Camarade", groupCode = code, amount = 30, questTitle = "Marche de l'Aube") }
        viewModel.syncData()
        compose.waitFor { viewModel.solidarityMessage.value != null }
        assertEquals(150, read { app.prefs.resistCoins.first() })
        compose.waitFor { compose.shows("Solidarité") }
        click("Merci !")

        compose.openTab("COMPTE")
        click("+500 pièces (test)")
        // 150 coins plus the 500 from the test button gives 650, and the test waits for that total
        // to reach the server.
        compose.waitFor { read { api.getUser(userId) }.body()!!.monnaie == 650 }
        read { app.prefs.resetData() }
        // The local data is wiped first, so every value checked after this must come back from the
        // server.
        viewModel.recoverAccount(userId)
        compose.waitFor { read { app.prefs.userAgeGroup.first() } == "31 - 50 ans" }
        assertEquals(650, read { app.prefs.resistCoins.first() })
    }

    @Test fun recoveryByKey() {
        read {
            // Stores a user on the server directly; its user id serves as the recovery key typed
            // below.
            api.syncUserForm(
                userId = "cle-42", pseudo = "Ancien_Résistant", xpTotal = 800, monnaie = 77, niveau = 1,
                ageGroup = "Plus de 50 ans", avatarId = 5000, themeId = 13, isOnline = 1, groupId = null,
                unlockedItems = "0,5000,6000,13", completedQuests = "21"
            )
        }
        compose.openTab("COMPTE")
        field("Clé de récupération", "cle-42")
        click("Récupérer")
        compose.waitFor { viewModel.recoveryStatus.value == "Compte récupéré ! Redémarrage..." }
        assertEquals("Ancien_Résistant", read { app.prefs.userNickname.first() })
        assertEquals(800L, read { app.prefs.totalXp.first() })
        assertEquals(77, read { app.prefs.resistCoins.first() })
        // The server's theme_id comes back as the equipped theme.
        assertEquals(13, read { app.prefs.equippedThemeId.first() })
        assertEquals("Plus de 50 ans", read { app.prefs.userAgeGroup.first() })
        compose.waitFor { compose.shows("Ancien_Résistant") && compose.shows("Clé de récupération : cle-42") }

        viewModel.recoverAccount("cle-inconnue")
        // No user has this id, so get_user gives no body and recovery reports the key as invalid.
        compose.waitFor { viewModel.recoveryStatus.value == "Clé de récupération invalide." }
    }
}

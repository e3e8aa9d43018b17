/*
 * Renders the shop as one lazy list: a header with level, XP, coins and XP progress, then a titled
 * section per item type in SECTIONS order, each item as a card whose action depends on its state.
 * All data comes from the ShopViewModel's uiState flow, and each button only calls back into the
 * view model (equipItem, purchaseItem, dismissReward), so the screen redraws when the view model
 * emits a new state. Collection names and descriptions come from a ShopRepository, looked up by
 * id.
 */
package com.example.nudgeapp.ui.shop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.data.ShopRepository
import com.example.nudgeapp.data.models.ItemType
import com.example.nudgeapp.data.models.UnlockMethod

/**
 * The order of this list is the section order on screen, and an item whose type is not listed here
 * appears in no section.
 */
private val SECTIONS = listOf(ItemType.THEME to "Thèmes", ItemType.AVATAR to "Avatars", ItemType.STATUS to "Statuts")

/** The shop by item type, each item with its collection; buy, equip, and the level-up reward. */
@Composable
fun RebellionShopScreen(viewModel: ShopViewModel) {
    val state by viewModel.uiState.collectAsState()
    // remember keeps one repository and its id map for the life of the composition; with duplicate
    // collection ids, associateBy keeps the last one.
    val collections = remember { ShopRepository().collections.associateBy { it.id } }

    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Text("Boutique de la Rébellion", style = MaterialTheme.typography.headlineSmall)
            Text("Niveau ${state.level} · ${state.points} XP · ${state.resistCoins} pièces")
            LinearProgressIndicator(progress = { state.xpProgress }, modifier = Modifier.fillMaxWidth())
        }
        SECTIONS.forEach { (type, title) ->
            item { Text(title, style = MaterialTheme.typography.titleLarge) }
            // Keys share the whole LazyColumn, so item ids must be unique across all sections;
            // each item has one type and so lands in one section only.
            items(state.items.filter { it.item.type == type }, key = { it.item.id }) { display ->
                val item = display.item
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("${item.icon ?: "🎨"} ${item.name}")
                            // An item whose collection id is not in the map gets no collection
                            // line.
                            collections[item.collectionId]?.let { Text("Collection ${it.name} : ${it.description}") }
                            if (display.isCollectionMatch) Text("Assorti à ton thème")
                        }
                        when {
                            // Checked in order: an equipped item shows only its label, an unlocked
                            // one can be equipped, a locked PURCHASE item can be bought, and any
                            // other locked item waits for a higher level.
                            display.isEquipped -> Text("Équipé")
                            display.isUnlocked -> OutlinedButton(onClick = { viewModel.equipItem(item) }) { Text("Équiper") }
                            item.unlockMethod == UnlockMethod.PURCHASE -> Button(onClick = { viewModel.purchaseItem(item) }) { Text("Acheter ${item.cost}") }
                            else -> Text("Niveau supérieur")
                        }
                    }
                }
            }
        }
    }

    // The dialog stays while either reward is set and closes only once dismissReward clears both;
    // when both are set, its text names the unlocked item rather than the coins.
    if (state.lastUnlockedItem != null || state.levelUpRewardCoins > 0) {
        AlertDialog(
            onDismissRequest = { viewModel.dismissReward() },
            confirmButton = { TextButton(onClick = { viewModel.dismissReward() }) { Text("Super !") } },
            title = { Text("Niveau ${state.level} atteint !") },
            text = {
                val unlocked = state.lastUnlockedItem
                Text(if (unlocked != null) "Tu débloques ${unlocked.icon ?: ""} ${unlocked.name}" else "+${state.levelUpRewardCoins} pièces")
            }
        )
    }
}

package com.example.nudgeapp.screens

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.ui.MainViewModel
import com.example.nudgeapp.ui.MainViewModel.ScreenTimeState
import com.example.nudgeapp.ui.shop.ShopViewModel

/** Home: today's screen time and totals, bunker mode, sync and the resistance dice. */
@Composable
fun MonitoringScreen(viewModel: MainViewModel, shopViewModel: ShopViewModel, ageGroup: String) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    val coins by viewModel.resistCoins.collectAsState()
    val streaks by viewModel.streakStats.collectAsState()
    val bunker by viewModel.isBunkerMode.collectAsState()
    val syncing by viewModel.isSyncing.collectAsState()
    val rolling by viewModel.isRolling.collectAsState()
    val dice by viewModel.diceResult.collectAsState()
    val gamble by viewModel.gambleResult.collectAsState()
    val solidarity by viewModel.solidarityMessage.collectAsState()
    val nickname by viewModel.userNickname.collectAsState()
    val group by viewModel.groupCode.collectAsState()
    val shop by shopViewModel.uiState.collectAsState()

    LaunchedEffect(ageGroup) { viewModel.refreshStats(ageGroup) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Salut ${nickname ?: ""}", style = MaterialTheme.typography.headlineSmall)
        Text("Niveau ${shop.level} · $coins pièces de résistance")

        when (val s = state) {
            is ScreenTimeState.PermissionRequired -> {
                Text("Nudge a besoin de l'accès aux données d'utilisation pour mesurer ton temps d'écran.")
                Button(onClick = { context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }) {
                    Text("Autoriser l'accès")
                }
            }
            is ScreenTimeState.Success -> {
                Text("Aujourd'hui : ${s.minutesSpent} min d'écran", style = MaterialTheme.typography.titleLarge)
                s.categories.forEach { Text("${it.name} : ${it.minutes} min") }
                Text("Vie gagnée aujourd'hui : ${s.lifeSavedMinutes} min (${s.lifeSavedComparison} %)")
                s.activityEquivalents.forEach { Text("Soit : $it") }
                Text("« ${s.nudgeMessage} »")
                Text("Rang : ${s.rank.name} (niveau ${s.rank.level}, prochain palier ${s.rank.nextThreshold} XP)", color = Color(s.rank.color))
                Text("Au total : ${s.totalSavedMinutes} min sauvées, ${"%.2f".format(s.totalMoneySabotaged)} € sabotés, ${s.totalTrapsAvoided} pièges évités")
                Text("Aujourd'hui : ${"%.2f".format(s.sabotagedRevenue)} € privés aux plateformes, ${s.algorithmicTraps} pièges, ${s.adsAvoided} pubs évitées")
            }
            is ScreenTimeState.Error -> Text(s.message)
            else -> Text("Chargement…")
        }
        OutlinedButton(onClick = { viewModel.refreshStats(ageGroup) }) { Text("Actualiser") }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = bunker, onCheckedChange = { viewModel.toggleBunkerMode(it) })
            Text(if (bunker) "  Mode Bunker (hors ligne)" else "  En ligne")
        }
        Button(onClick = { viewModel.syncData() }, enabled = !bunker && !syncing) {
            Text(if (syncing) "Synchronisation…" else "Synchroniser")
        }
        if (group != null) Text("Groupe : $group")

        Text("Séries de résistance : 5 min ×${streaks["5m"] ?: 0} · 15 min ×${streaks["15m"] ?: 0} · 30 min ×${streaks["30m"] ?: 0} · 1 h ×${streaks["1h"] ?: 0} · 2 h+ ×${streaks["2h+"] ?: 0}")
        if (rolling || dice > 0) Text("🎲 $dice", style = MaterialTheme.typography.headlineMedium)
        Button(onClick = { viewModel.launchResistanceDice() }, enabled = !rolling) { Text("Lancer le dé de la résistance") }
    }

    gamble?.let { result ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissGambleResult() },
            confirmButton = { TextButton(onClick = { viewModel.dismissGambleResult() }) { Text("OK") } },
            title = { Text("Dé : ${result.dice}") },
            text = { Text(if (result.amount > 0) "+${result.amount} pièces et XP !" else "Aucune série à encaisser.") }
        )
    }
    solidarity?.let { message ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissSolidarity() },
            confirmButton = { TextButton(onClick = { viewModel.dismissSolidarity() }) { Text("Merci !") } },
            title = { Text("Solidarité") },
            text = { Text(message) }
        )
    }
}

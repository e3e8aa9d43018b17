package com.example.nudgeapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.ui.MainViewModel
import com.example.nudgeapp.ui.MainViewModel.Quest
import com.example.nudgeapp.ui.MainViewModel.ScreenTimeState

/** Active quests, which can be claimed once ready, then the others. */
@Composable
fun QuestScreen(viewModel: MainViewModel) {
    val state by viewModel.uiState.collectAsState()
    val s = state
    if (s !is ScreenTimeState.Success) {
        Text("Ouvre l'accueil pour charger tes quêtes.", modifier = Modifier.padding(16.dp))
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("Quêtes actives", style = MaterialTheme.typography.headlineSmall) }
        items(s.activeQuests, key = { it.id }) { QuestCard(it) { viewModel.completeQuest(it) } }
        item { Text("Autres quêtes", style = MaterialTheme.typography.headlineSmall) }
        items(s.allOtherQuests, key = { it.id }) { QuestCard(it, onComplete = null) }
    }
}

@Composable
private fun QuestCard(quest: Quest, onComplete: (() -> Unit)?) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(quest.title, style = MaterialTheme.typography.titleMedium)
            Text(quest.description)
            Text("${quest.category} · ${quest.reward}")
            when {
                quest.isCompleted -> Text("Accomplie ✓")
                onComplete == null -> {}
                quest.isReadyToComplete -> Button(onClick = onComplete) { Text("Valider : ${quest.title}") }
                else -> Text("En attente de vérification par le téléphone")
            }
        }
    }
}

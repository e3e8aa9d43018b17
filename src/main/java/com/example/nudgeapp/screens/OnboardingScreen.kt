package com.example.nudgeapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.ui.MainViewModel

val AGE_GROUPS = listOf("Moins de 18 ans", "18 - 30 ans", "31 - 50 ans", "Plus de 50 ans")

/**
 * First launch: age group, generated nickname and the daily usage from before; onComplete gets
 * them in that order.
 */
@Composable
fun OnboardingScreen(viewModel: MainViewModel, onComplete: (String, String, Int) -> Unit) {
    val nickname by viewModel.currentDraftNickname.collectAsState()
    var ageGroup by remember { mutableStateOf<String?>(null) }
    var usageBefore by remember { mutableStateOf("180") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Bienvenue dans la Résistance", style = MaterialTheme.typography.headlineSmall)
        Text("Ta tranche d'âge")
        AGE_GROUPS.forEach { group ->
            FilterChip(selected = ageGroup == group, onClick = { ageGroup = group }, label = { Text(group) })
        }
        Text("Ton nom de code")
        Text(nickname, style = MaterialTheme.typography.titleLarge)
        OutlinedButton(onClick = { viewModel.regenerateIdentity() }) { Text("Générer un autre nom") }
        TextField(
            value = usageBefore,
            onValueChange = { usageBefore = it.filter(Char::isDigit) },
            label = { Text("Temps d'écran par jour avant Nudge (minutes)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        Button(
            onClick = { ageGroup?.let { onComplete(it, nickname, usageBefore.toIntOrNull() ?: 180) } },
            enabled = ageGroup != null
        ) { Text("Rejoindre la Résistance") }
    }
}

package com.example.nudgeapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.ui.MainViewModel

/** The life gained against the usage from before, and what a year of it is worth. */
@Composable
fun LifeCapitalScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    val ageGroup by viewModel.userAgeGroup.collectAsState()
    val stats by viewModel.lifeGainStats.collectAsState()

    LaunchedEffect(ageGroup) { ageGroup?.let { viewModel.calculateLifeCapital(it) } }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Capital Vie", style = MaterialTheme.typography.headlineSmall)
        val s = stats
        val group = ageGroup
        if (s == null || group == null) {
            Text("Calcul en cours…")
        } else {
            Text("Gain quotidien : ${s.dailyAverageMinutes} min")
            Text("Soit ${"%.1f".format(s.daysPerYear)} jours par an")
            Text("${"%.1f".format(s.monthsInTenYears)} mois sur 10 ans")
            Text("${"%.1f".format(s.yearsInFortyYears)} années sur 40 ans")
            Text("${s.booksEquivalent} livres ou ${s.languagesEquivalent} langues par an")
            Text("Temps libre regagné : ${(s.freeTimeRatio * 100).toInt()} % de ta journée")
            Text("En un an, de quoi vivre :", style = MaterialTheme.typography.titleMedium)
            val yearlyMinutes = s.dailyAverageMinutes * 365
            viewModel.getLifeEquivalents(yearlyMinutes, group).forEach {
                Text("${it.emoji} ${yearlyMinutes / it.durationMin} ${it.name}")
            }
        }
        OutlinedButton(onClick = onBack) { Text("Retour") }
    }
}

package com.example.nudgeapp.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.nudgeapp.MainActivity
import com.example.nudgeapp.ui.MainViewModel

private val EMOTICONS = listOf("💪", "🔥", "👏")

/** Identity, group, account recovery, backups and the account's resets. */
@Composable
fun AccountScreen(viewModel: MainViewModel) {
    val activity = LocalContext.current as MainActivity
    val nickname by viewModel.userNickname.collectAsState()
    val userId by viewModel.userId.collectAsState()
    val groupCode by viewModel.groupCode.collectAsState()
    val groupName by viewModel.groupName.collectAsState()
    val memberCount by viewModel.groupMemberCount.collectAsState()
    val logs by viewModel.groupLogs.collectAsState()
    val recoveryStatus by viewModel.recoveryStatus.collectAsState()
    val autoBackup by viewModel.autoBackupEnabled.collectAsState()
    var newGroupName by remember { mutableStateOf("") }
    var joinCode by remember { mutableStateOf("") }
    var chat by remember { mutableStateOf("") }
    var recoveryKey by remember { mutableStateOf("") }

    LaunchedEffect(groupCode) { viewModel.fetchGroupActivity() }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(nickname ?: "", style = MaterialTheme.typography.headlineSmall)
        Text("Clé de récupération : ${userId.orEmpty().ifEmpty { "pas encore créée" }}")

        HorizontalDivider()
        Text("Groupe", style = MaterialTheme.typography.titleMedium)
        val code = groupCode
        if (code == null) {
            TextField(value = newGroupName, onValueChange = { newGroupName = it }, label = { Text("Nom du groupe (facultatif)") })
            Button(onClick = { viewModel.createGroup(newGroupName) }) { Text("Créer un groupe") }
            TextField(value = joinCode, onValueChange = { joinCode = it }, label = { Text("Code du groupe") })
            Button(onClick = { viewModel.joinGroup(joinCode) }) { Text("Rejoindre") }
        } else {
            Text("${groupName ?: ""} · code $code · $memberCount membre(s)")
            Row { EMOTICONS.forEach { e -> TextButton(onClick = { viewModel.sendEmoticon(e) }) { Text(e) } } }
            logs.forEach { log ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("${log.pseudo} : ${log.questTitle} (+${log.amount}) ${log.reactions ?: ""}")
                    TextButton(onClick = { viewModel.reactToLog(log.id, "👍") }) { Text("👍") }
                }
            }
            TextField(value = chat, onValueChange = { chat = it }, label = { Text("Message au groupe") })
            Button(onClick = { viewModel.sendChatMessage(chat); chat = "" }) { Text("Envoyer") }
            OutlinedButton(onClick = { viewModel.leaveGroup() }) { Text("Quitter le groupe") }
        }

        HorizontalDivider()
        Text("Récupérer un compte", style = MaterialTheme.typography.titleMedium)
        TextField(value = recoveryKey, onValueChange = { recoveryKey = it }, label = { Text("Clé de récupération") })
        Button(onClick = { viewModel.recoverAccount(recoveryKey) }) { Text("Récupérer") }
        recoveryStatus?.let { Text(it) }

        HorizontalDivider()
        Text("Sauvegardes", style = MaterialTheme.typography.titleMedium)
        Button(onClick = { activity.triggerLocalBackup() }) { Text("Sauvegarder dans un fichier") }
        Button(onClick = { activity.triggerLocalRestore() }) { Text("Restaurer depuis un fichier") }
        OutlinedButton(onClick = { activity.startGoogleSignIn() }) { Text("Se connecter à Google") }
        Button(onClick = { activity.triggerBackup() }) { Text("Sauvegarder sur Google Drive") }
        Button(onClick = { activity.triggerRestore() }) { Text("Restaurer depuis Google Drive") }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = autoBackup, onCheckedChange = { activity.toggleAutoBackup(it) })
            Text("  Sauvegarde automatique quotidienne")
        }

        HorizontalDivider()
        OutlinedButton(onClick = { viewModel.addTestData() }) { Text("+500 pièces (test)") }
        OutlinedButton(onClick = { viewModel.resetData() }) { Text("Réinitialiser les données") }
        Button(onClick = { activity.logout() }) { Text("Se déconnecter") }
    }
}

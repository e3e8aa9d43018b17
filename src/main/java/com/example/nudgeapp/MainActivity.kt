/*
 * Hosts the whole app: it builds the repositories and two view models, starts the tracker service,
 * and shows either onboarding or a five-tab main screen coloured by the equipped shop theme. Drive
 * backup and restore go through Google sign-in. When no account is signed in, the requested action
 * is parked in pendingDriveAction and replayed after a successful sign-in result. Local backup and
 * restore use system document pickers and hand the chosen URI to coroutine objects that receive
 * this activity. Automatic backup persists a preference and then schedules or cancels one uniquely
 * named periodic WorkManager job.
 */
package com.example.nudgeapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.nudgeapp.data.DriveSyncManager
import com.example.nudgeapp.data.NudgeRepository
import com.example.nudgeapp.data.ShopRepository
import com.example.nudgeapp.data.UsageRepository
import com.example.nudgeapp.data.UserPreferencesRepository
import com.example.nudgeapp.navigation.Screen
import com.example.nudgeapp.screens.AccountScreen
import com.example.nudgeapp.screens.LifeCapitalScreen
import com.example.nudgeapp.screens.MonitoringScreen
import com.example.nudgeapp.screens.OnboardingScreen
import com.example.nudgeapp.screens.QuestScreen
import com.example.nudgeapp.services.LifeTrackerService
import com.example.nudgeapp.ui.MainViewModel
import com.example.nudgeapp.ui.shop.RebellionShopScreen
import com.example.nudgeapp.ui.shop.ShopViewModel
import com.example.nudgeapp.ui.theme.NudgeAppTheme
import com.example.nudgeapp.workers.BackupWorker
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    /**
     * Each repository is built lazily on first use, after applicationContext exists, so a single
     * userPrefs instance is shared by the Drive manager and both view model factories.
     */
    private val usageRepository by lazy { UsageRepository(applicationContext) }
    val userPrefs by lazy { UserPreferencesRepository(applicationContext) }
    private val nudgeRepository by lazy { NudgeRepository() }
    private val shopRepository by lazy { ShopRepository() }
    private val driveSyncManager by lazy { DriveSyncManager(applicationContext, userPrefs) }
    
    /**
     * The factory is consulted only when no MainViewModel exists yet for this activity, so the
     * repositories are handed over only at that point and the model outlives configuration
     * changes.
     */
    val viewModel: MainViewModel by viewModels {
        MainViewModel.Factory(usageRepository, userPrefs, nudgeRepository)
    }

    private val shopViewModel: ShopViewModel by viewModels {
        ShopViewModel.Factory(shopRepository, userPrefs)
    }

    /**
     * Set by startGoogleSignIn just before the sign-in screen opens; it is invoked and cleared
     * only when that screen returns RESULT_OK.
     */
    private var pendingDriveAction: (() -> Unit)? = null

    /**
     * Launchers are registered as field initializers because the Activity Result API requires
     * registration before the activity reaches the started state.
     */
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            pendingDriveAction?.invoke()
            pendingDriveAction = null
        }
    }

    private val createBackupLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) {
            // Taking a persistable grant with both read and write flags keeps access to the chosen
            // document after the app process restarts.
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed before the backup finishes.
            lifecycleScope.launch {
                MainActivityCreateBackupLauncherCoroutine(this@MainActivity, uri)()
            }
        }
    }

    private val restoreBackupLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            lifecycleScope.launch {
                MainActivityRestoreBackupCoroutine(this@MainActivity, uri)()
            }
        }
    }

    /**
     * The callback ignores the result, so the app carries on whether or not notifications are
     * allowed.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkNotificationPermission()
        actionBar?.hide()

        // The service starts here only when an age group is already stored, meaning onboarding was
        // finished earlier. Otherwise the onboarding callback starts it.
        lifecycleScope.launch {
            val age = userPrefs.userAgeGroup.first()
            if (age != null) startNudgeService()
        }

        setContent {
            // Both flows start at null, so the first frames cannot tell "not loaded" from "not
            // set"; the isCheckingPrefs gate below covers that gap.
            val savedAgeGroup by userPrefs.userAgeGroup.collectAsState(initial = null)
            val savedNickname by userPrefs.userNickname.collectAsState(initial = null)
            // OBSERVATION GLOBALE DU THEME ÉQUIPÉ
            val equippedThemeId by userPrefs.equippedThemeId.collectAsState(initial = 0)
            // When the lookup returns null, primary and secondary stay null and NudgeAppTheme
            // receives no custom colours.
            val currentTheme = shopRepository.getItemById(equippedThemeId)
            
            val primary = currentTheme?.primaryColor?.let { Color(it) }
            val secondary = currentTheme?.secondaryColor?.let { Color(it) }

            NudgeAppTheme(
                customPrimary = primary,
                customSecondary = secondary
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Nothing is drawn until the stored age group and nickname have loaded. The
                    // flag flips only then, so the choice below is made from the stored values.
                    var isCheckingPrefs by remember { mutableStateOf(true) }

                    // Keyed on Unit, this effect runs once while the composable stays on screen.
                    // It waits for the first value of each flow before lifting the gate.
                    LaunchedEffect(Unit) {
                        userPrefs.userAgeGroup.first()
                        userPrefs.userNickname.first()
                        isCheckingPrefs = false
                    }

                    if (!isCheckingPrefs) {
                        // Both values must be present to skip onboarding. The delegated property
                        // cannot be smart-cast, so !! asserts the value that was just checked.
                        if (savedAgeGroup != null && savedNickname != null) {
                            MainScreen(viewModel, shopViewModel, savedAgeGroup!!)
                        } else {
                            // The callback stores age, nickname and initial usage through the view
                            // model, then starts the service, which the launch check at startup
                            // skipped.
                            OnboardingScreen(viewModel, { ageGroup, nickname, initialUsage ->
                                viewModel.saveAge(ageGroup)
                                viewModel.saveIdentity(nickname)
                                viewModel.saveInitialUsage(initialUsage)
                                startNudgeService()
                            })
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun MainScreen(viewModel: MainViewModel, shopViewModel: ShopViewModel, ageGroup: String) {
        val navController = rememberNavController()
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination

        val items = listOf(
            Screen.Home,
            Screen.Shop,
            Screen.LifeCapital,
            Screen.Quests,
            Screen.Account
        )

        Scaffold(
            bottomBar = {
                NavigationBar(
                    containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
                    tonalElevation = 8.dp
                ) {
                    items.forEach { screen ->
                        NavigationBarItem(
                            selected = currentDestination?.hierarchy?.any { it.route == screen.route } == true,
                            onClick = {
                                navController.navigate(screen.route) {
                                    // Popping to the start destination with saveState, then
                                    // restoring state, keeps a separate back stack for each tab.
                                    // launchSingleTop stops a reselected tab from stacking a
                                    // duplicate entry.
                                    popUpTo(navController.graph.findStartDestination().id) {
                                        saveState = true
                                    }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            },
                            icon = { Icon(screen.icon, screen.title) },
                            label = { Text(screen.title, fontSize = 9.sp, fontWeight = FontWeight.Bold, maxLines = 1) }
                        )
                    }
                }
            }
        ) { innerPadding ->
            NavHost(navController = navController, startDestination = Screen.Home.route, modifier = Modifier.padding(innerPadding)) {
                composable(Screen.Home.route) { MonitoringScreen(viewModel, shopViewModel, ageGroup) }
                composable(Screen.Shop.route) { RebellionShopScreen(shopViewModel) }
                // LifeCapitalScreen receives a back action that pops the nav back stack.
                composable(Screen.LifeCapital.route) { LifeCapitalScreen(viewModel) { navController.popBackStack() } }
                composable(Screen.Quests.route) { QuestScreen(viewModel) }
                composable(Screen.Account.route) { AccountScreen(viewModel) }
            }
        }
    }

    /**
     * This public entry point signs in and then restores from Drive.
     */
    fun startGoogleSignIn() {
        startGoogleSignIn { triggerRestore() }
    }

    /**
     * Stores the follow-up action and requests the email address plus the Drive app-data scope.
     */
    private fun startGoogleSignIn(onSuccess: () -> Unit) {
        pendingDriveAction = onSuccess
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.appdata"))
            .build()
        val client = GoogleSignIn.getClient(this, gso)
        googleSignInLauncher.launch(client.signInIntent)
    }

    fun triggerBackup() {
        // With no signed-in account, the method signs in and re-enters itself, so the account
        // check runs again before the backup.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            startGoogleSignIn { triggerBackup() }
            return
        }
        lifecycleScope.launch {
            // The toast reports only the boolean that backupToDrive returns.
            val success = driveSyncManager.backupToDrive()
            if (success) {
                Toast.makeText(this@MainActivity, "Sauvegarde réussie !", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@MainActivity, "Échec de la sauvegarde", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun triggerRestore() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account == null) {
            startGoogleSignIn { triggerRestore() }
            return
        }
        lifecycleScope.launch {
            val success = driveSyncManager.restoreFromDrive()
            if (success) {
                // After a successful restore, stats are reloaded with the stored age group, which
                // the restore may have replaced; nothing reloads when the age group is null.
                val age = userPrefs.userAgeGroup.first()
                if (age != null) viewModel.refreshStats(age)
                Toast.makeText(this@MainActivity, "Restauration réussie !", Toast.LENGTH_SHORT).show()
            } else {
                // Every false result shows this same "no backup found" message.
                Toast.makeText(this@MainActivity, "Aucune sauvegarde trouvée", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun logout() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        val client = GoogleSignIn.getClient(this, gso)
        // signOut is asynchronous. The listener fires when it completes, whether it succeeded or
        // failed, and only then launches the logout coroutine.
        client.signOut().addOnCompleteListener {
            lifecycleScope.launch {
                MainActivityLogoutCoroutine(this@MainActivity)()
            }
        }
    }

    fun triggerLocalBackup() {
        // The argument is only the suggested file name; the user picks the final location in the
        // picker.
        createBackupLauncher.launch("nudge_backup.json")
    }

    fun triggerLocalRestore() {
        // The picker lists only documents with the JSON MIME type.
        restoreBackupLauncher.launch(arrayOf("application/json"))
    }

    fun toggleAutoBackup(enabled: Boolean) {
        lifecycleScope.launch {
            // The preference is saved first, then the job is scheduled or cancelled to match it.
            userPrefs.setAutoBackupEnabled(enabled)
            if (enabled) {
                scheduleAutoBackup()
            } else {
                cancelAutoBackup()
            }
        }
    }

    private fun scheduleAutoBackup() {
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .setRequiresStorageNotLow(true)
            .build()

        // Run once a day at midnight (approximate)
        val calendar = Calendar.getInstance()
        // Worked example: at 22:30:00 the calendar moves to tomorrow 00:00:00, so the delay is
        // about 1.5 hours. At 00:10 it moves to the next day's midnight, which gives about 23 h 50
        // min.
        val now = calendar.timeInMillis
        val nextMidnight = calendar.apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
        val delay = nextMidnight - now

        // After the initial delay the job repeats every 24 hours, and only while battery and
        // storage are not low.
        val backupRequest = PeriodicWorkRequestBuilder<BackupWorker>(24, TimeUnit.HOURS)
            .setConstraints(constraints)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()

        // The unique name with the UPDATE policy makes re-enabling update the existing job instead
        // of adding a second one. cancelAutoBackup uses the same name.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "daily_backup",
                ExistingPeriodicWorkPolicy.UPDATE,
                backupRequest
            )
    }

    private fun cancelAutoBackup() {
        WorkManager.getInstance(this).cancelUniqueWork("daily_backup")
    }

    private fun startNudgeService() {
        val intent = Intent(this, LifeTrackerService::class.java)
        // startForegroundService obliges the service to call startForeground shortly after it
        // starts.
        startForegroundService(intent)
    }

    private fun checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 onward, so no request is
        // made on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
}

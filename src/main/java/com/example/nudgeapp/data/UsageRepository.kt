package com.example.nudgeapp.data

import android.Manifest
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Process
import java.util.Calendar

/**
 * Today's screen time from UsageStatsManager, read from the foreground/background events since
 * midnight; an app still open counts until now. Needs the usage access the user grants in settings.
 */
class UsageRepository(private val context: Context) {

    data class CategoryUsage(val name: String, val minutes: Int)

    /** toxicMinutes are the minutes spent in social, video and game apps. */
    data class DetailedUsage(val totalMinutes: Int, val toxicMinutes: Int, val categories: List<CategoryUsage>)

    @Suppress("DEPRECATION")
    fun hasUsageAccess(): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun getDetailedUsageToday(): DetailedUsage {
        val now = System.currentTimeMillis()
        val midnight = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val events = (context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).queryEvents(midnight, now)
        val openedAt = mutableMapOf<String, Long>()
        val millisByPackage = mutableMapOf<String, Long>()
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> openedAt.putIfAbsent(event.packageName, event.timeStamp)
                UsageEvents.Event.ACTIVITY_PAUSED -> openedAt.remove(event.packageName)?.let { start ->
                    millisByPackage[event.packageName] = (millisByPackage[event.packageName] ?: 0L) + event.timeStamp - start
                }
            }
        }
        openedAt.forEach { (pkg, start) -> millisByPackage[pkg] = (millisByPackage[pkg] ?: 0L) + now - start }

        val millisByCategory = millisByPackage.entries.groupBy({ categoryOf(it.key) }, { it.value }).mapValues { it.value.sum() }
        val categories = millisByCategory
            .map { (category, millis) -> CategoryUsage(categoryName(category), (millis / 60_000).toInt()) }
            .filter { it.minutes > 0 }
            .sortedByDescending { it.minutes }
        val toxicMillis = millisByCategory.filterKeys { it in TOXIC_CATEGORIES }.values.sum()
        return DetailedUsage((millisByPackage.values.sum() / 60_000).toInt(), (toxicMillis / 60_000).toInt(), categories)
    }

    private fun categoryOf(packageName: String): Int = try {
        context.packageManager.getApplicationInfo(packageName, 0).category
    } catch (e: PackageManager.NameNotFoundException) {
        ApplicationInfo.CATEGORY_UNDEFINED
    }

    private fun categoryName(category: Int): String = when (category) {
        ApplicationInfo.CATEGORY_SOCIAL -> "Réseaux sociaux"
        ApplicationInfo.CATEGORY_VIDEO -> "Vidéo"
        ApplicationInfo.CATEGORY_GAME -> "Jeux"
        ApplicationInfo.CATEGORY_AUDIO -> "Audio"
        ApplicationInfo.CATEGORY_IMAGE -> "Photo"
        ApplicationInfo.CATEGORY_NEWS -> "Actualités"
        ApplicationInfo.CATEGORY_MAPS -> "Cartes"
        ApplicationInfo.CATEGORY_PRODUCTIVITY -> "Productivité"
        else -> "Autres"
    }

    companion object {
        private val TOXIC_CATEGORIES = setOf(ApplicationInfo.CATEGORY_SOCIAL, ApplicationInfo.CATEGORY_VIDEO, ApplicationInfo.CATEGORY_GAME)
    }
}

/*
 * Upserts one day's usage totals into a history kept as a JSON array string. It then raises the
 * running totals by how much that day's toxic minutes grew. The history is scanned for an entry
 * whose date equals dateKey. A match is overwritten in place, and otherwise a new entry is
 * appended at the end. Last, the array is cut to its final 30 entries by position, not by date.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.DAILY_HISTORY_JSON
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.TOTAL_MONEY_SABOTAGED
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.TOTAL_TRAPS_AVOIDED
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun recordDailyStatsPreferences(
    prefs: MutablePreferences,
    dateKey: String,
    totalMinutes: Int,
    toxicMinutes: Int,
    pointsEarned: Int,
    categoriesJson: String
) {
    val currentHistoryStr = prefs[DAILY_HISTORY_JSON] ?: "[]"
    val historyArray = JSONArray(currentHistoryStr)
    var dayExists = false
    var oldToxicMinutes = 0

    // Only the first entry whose date matches is updated. getString throws if an entry has no
    // "date" field.
    for (i in 0 until historyArray.length()) {
        val dayObj = historyArray.getJSONObject(i)
        if (dayObj.getString("date") == dateKey) {
            oldToxicMinutes = dayObj.optInt("toxicMinutes", 0)
            dayObj.put("totalMinutes", totalMinutes)
            dayObj.put("toxicMinutes", toxicMinutes)
            dayObj.put("pointsEarned", pointsEarned)
            // categoriesJson must parse as a JSON array, or the constructor throws before any key
            // in prefs is changed.
            dayObj.put("categories", JSONArray(categoriesJson))
            dayExists = true
            break
        }
    }

    if (!dayExists) {
        val newDay = JSONObject()
        newDay.put("date", dateKey)
        newDay.put("totalMinutes", totalMinutes)
        newDay.put("toxicMinutes", toxicMinutes)
        newDay.put("pointsEarned", pointsEarned)
        newDay.put("categories", JSONArray(categoriesJson))
        historyArray.put(newDay)
    }

    // Solo se suman al total los minutos tóxicos nuevos respecto al registro anterior del día
    val diffToxic = toxicMinutes - oldToxicMinutes
    // Example: a stored 40 toxic minutes and a new 55 give a diff of 15, which adds 0.3 to money
    // and 60 to traps. A lower new value adds nothing and never subtracts.
    if (diffToxic > 0) {
        prefs[TOTAL_MONEY_SABOTAGED] = (prefs[TOTAL_MONEY_SABOTAGED] ?: 0.0) + (diffToxic * 0.02)
        prefs[TOTAL_TRAPS_AVOIDED] = (prefs[TOTAL_TRAPS_AVOIDED] ?: 0) + (diffToxic * 4)
    }

    // Se conservan solo los últimos 30 días
    val finalHistory = if (historyArray.length() > 30) {
        val newHistory = JSONArray()
        // With 32 entries this copies indices 2 to 31, which drops the two earliest entries in the
        // array.
        for (i in (historyArray.length() - 30) until historyArray.length()) {
            newHistory.put(historyArray.get(i))
        }
        newHistory
    } else {
        historyArray
    }
    prefs[DAILY_HISTORY_JSON] = finalHistory.toString()
}

/*
 * Records a finished quest in one of two stores, chosen by the sign of its id. A negative id is
 * keyed to the date it was completed inside a JSON object string. Any other id joins a
 * comma-separated set of ids.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.COMPLETED_QUEST_IDS
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys.DAILY_QUESTS_COMPLETED_DATE
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun markQuestCompletedPreferences(prefs: MutablePreferences, id: Int) {
    // Ids negativos: misiones diarias, se guarda la fecha en que se completaron
    if (id < 0) {
        // The date uses the device's default locale and time zone. Completing the same daily id
        // again overwrites its entry, so key "-3" always holds the latest day.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = dateFormat.format(Date())
        val dailyMapString = prefs[DAILY_QUESTS_COMPLETED_DATE] ?: "{}"
        val json = JSONObject(dailyMapString)
        json.put(id.toString(), today)
        prefs[DAILY_QUESTS_COMPLETED_DATE] = json.toString()
    } else {
        // Turning the string into a set drops empty pieces and duplicates, so marking id 5 twice
        // leaves "5" stored once. Insertion order is kept when the set is joined back.
        val currentList = prefs[COMPLETED_QUEST_IDS]?.split(",")?.filter { it.isNotEmpty() }?.toMutableSet()
            ?: mutableSetOf()
        currentList.add(id.toString())
        prefs[COMPLETED_QUEST_IDS] = currentList.joinToString(",")
    }
}

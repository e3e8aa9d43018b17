/*
 * Builds a preferences edit block that stores the given minutes under the average-usage-before
 * key, overwriting any earlier value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun saveAverageUsageBeforeTransform(minutes: Int): suspend (MutablePreferences) -> Unit = { it[PreferencesKeys.AVERAGE_USAGE_BEFORE] = minutes }

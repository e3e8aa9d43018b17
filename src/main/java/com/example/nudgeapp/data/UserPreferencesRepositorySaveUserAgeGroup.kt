/*
 * Builds an edit block for the age group: a null argument deletes the key, so later reads find it
 * absent rather than holding an old value.
 */
package com.example.nudgeapp.data

import androidx.datastore.preferences.core.MutablePreferences
import com.example.nudgeapp.data.UserPreferencesRepository.PreferencesKeys

internal fun saveUserAgeGroupTransform(ageGroup: String?): suspend (MutablePreferences) -> Unit = { prefs -> if (ageGroup == null) prefs.remove(PreferencesKeys.USER_AGE_GROUP) else prefs[PreferencesKeys.USER_AGE_GROUP] = ageGroup }

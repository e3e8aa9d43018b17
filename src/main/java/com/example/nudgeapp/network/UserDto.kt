/*
 * Mirrors a user record read through Gson, mapping snake_case keys such as xp_total and group_id
 * onto Kotlin properties.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class UserDto(
    val id: String,
    val pseudo: String,
    @SerializedName("xp_total") val xpTotal: Long,
    val monnaie: Int,
    val niveau: Int,
    @SerializedName("age_group") val ageGroup: String,
    @SerializedName("avatar_id") val avatarId: Int,
    @SerializedName("theme_id") val themeId: Int,
    @SerializedName("group_id") val groupId: String?,
    @SerializedName("unlocked_items") val unlockedItems: String?,
    @SerializedName("completed_quests") val completedQuests: String?
)

/*
 * Carries the player's profile for a sync call, with Gson annotations naming the snake_case JSON
 * key for each multiword property.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class SyncRequest(
    @SerializedName("pseudo") val pseudo: String,
    @SerializedName("xp_total") val xpTotal: Long,
    val monnaie: Int,
    val niveau: Int,
    @SerializedName("age_group") val ageGroup: String,
    @SerializedName("avatar_id") val avatarId: Int,
    @SerializedName("theme_id") val themeId: Int,
    @SerializedName("is_online") val isOnline: Int = 1,
    @SerializedName("group_id") val groupId: String? = null
)

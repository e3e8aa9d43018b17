/*
 * Holds one solidarity log entry as Gson maps it, reading the JSON key quest_title into
 * questTitle.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class SolidarityLogDto(
    val id: Int,
    val pseudo: String,
    @SerializedName("quest_title") val questTitle: String,
    val amount: Int,
    val timestamp: String,
    val reactions: String? = null
)

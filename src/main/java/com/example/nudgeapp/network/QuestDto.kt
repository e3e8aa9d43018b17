/*
 * Holds one quest from get_quests.php. Two keys are snake_case in the JSON, and is_hardware
 * arrives as an Int, not a Boolean.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class QuestDto(
    val id: Int,
    val title: String,
    val description: String,
    val reward: String,
    val category: String,
    @SerializedName("reward_points")
    val rewardPoints: Int,
    @SerializedName("is_hardware")
    val isHardware: Int
)

package com.example.nudgeapp.network

/**
 * isHardware arrives as an Int flag rather than a Boolean. rewardPoints is numeric, while reward
 * is kept as text.
 */
data class QuestDto(
    val id: Int,
    val title: String,
    val description: String,
    val reward: String,
    val category: String,
    @com.google.gson.annotations.SerializedName("reward_points")
    val rewardPoints: Int,
    @com.google.gson.annotations.SerializedName("is_hardware")
    val isHardware: Int
)

package com.example.nudgeapp.network

/**
 * Gson maps groupCode and groupName to the snake_case keys; action and nickname keep their
 * property names as keys.
 */
data class GroupActionRequest(
    val action: String,
    val nickname: String,
    @com.google.gson.annotations.SerializedName("group_code")
    val groupCode: String? = null,
    @com.google.gson.annotations.SerializedName("group_name")
    val groupName: String? = null
)

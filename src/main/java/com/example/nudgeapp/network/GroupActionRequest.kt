/*
 * Gson serializes this group action with snake_case keys for the code and name, both of which may
 * be null.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class GroupActionRequest(
    val action: String,
    val nickname: String,
    @SerializedName("group_code")
    val groupCode: String? = null,
    @SerializedName("group_name")
    val groupName: String? = null
)

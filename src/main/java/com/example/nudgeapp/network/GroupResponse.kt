/*
 * Parses the group endpoint's reply, in which every key is optional: a missing key leaves null, or
 * 0 for memberCount.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class GroupResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("error")
    val error: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("group_id")
    val groupId: Int? = null,
    @SerializedName("member_count")
    val memberCount: Int = 0
) {
    val success: Boolean get() = status == "success"
    val groupCode: String? get() = code
    /**
     * For example, code "A1" with groupId 3 gives "Cellule A1", while a missing groupId gives null
     * even when a code is present.
     */
    val groupName: String? get() = if (groupId != null) "Cellule $code" else null
}

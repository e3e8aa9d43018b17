package com.example.nudgeapp.network

data class GroupResponse(
    @com.google.gson.annotations.SerializedName("status")
    val status: String? = null,
    @com.google.gson.annotations.SerializedName("error")
    val error: String? = null,
    @com.google.gson.annotations.SerializedName("message")
    val message: String? = null,
    @com.google.gson.annotations.SerializedName("code")
    val code: String? = null,
    @com.google.gson.annotations.SerializedName("group_id")
    val groupId: Int? = null,
    @com.google.gson.annotations.SerializedName("member_count")
    val memberCount: Int = 0
) {
    /**
     * Only the exact status "success" counts; a null or any other value is failure.
     */
    val success: Boolean get() = status == "success"
    val groupCode: String? get() = code
    /**
     * A name is built only when groupId is present, so "Cellule $code" can read "Cellule null" if
     * code is missing.
     */
    val groupName: String? get() = if (groupId != null) "Cellule $code" else null
}

/*
 * Wraps a sync reply: its status, a solidarity bonus amount and an optional message.
 */
package com.example.nudgeapp.network

import com.google.gson.annotations.SerializedName

data class SyncResponse(
    @SerializedName("status") val status: String,
    @SerializedName("solidarity_bonus") val solidarityBonus: Int = 0,
    @SerializedName("bonus_message") val bonusMessage: String? = null
) {
    /**
     * An exact, case-sensitive match, so any other status string counts as failure.
     */
    val success: Boolean get() = status == "success"
}

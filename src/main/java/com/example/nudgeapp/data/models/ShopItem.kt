package com.example.nudgeapp.data.models

/**
 * Data models for the Nudge Store.
 */

data class ShopItem(
    val id: Int,
    val name: String,
    val type: ItemType,
    val collectionId: String,   // Links items together for a "set"
    val cost: Int = 0,          // In-app currency
    val unlockMethod: UnlockMethod,
    val primaryColor: Long? = null,
    val secondaryColor: Long? = null,
    val icon: String? = null // Simple visual hook for items
)

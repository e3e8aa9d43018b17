package com.example.nudgeapp.data.models

/**
 * A named set of shop items; ShopItem.collectionId holds its id.
 */
data class Collection(
    val id: String,
    val name: String,
    val description: String
)

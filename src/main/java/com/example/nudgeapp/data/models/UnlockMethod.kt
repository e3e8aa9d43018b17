/*
 * Held in ShopItem.unlockMethod to mark how that item is obtained.
 */
package com.example.nudgeapp.data.models

enum class UnlockMethod {
    PURCHASE,
    LEVEL_UP
}

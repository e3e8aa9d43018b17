/*
 * Kind of store item, held in ShopItem.type.
 */
package com.example.nudgeapp.data.models

enum class ItemType {
    THEME,
    AVATAR,
    STATUS
}

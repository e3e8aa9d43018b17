/*
 * Defines a closed set of five navigation destinations, each pairing a route string with an
 * upper-case title and a Material icon.
 */
package com.example.nudgeapp.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Because the class is sealed and each destination is an object, a when over Screen can cover
 * every case without an else branch.
 */
sealed class Screen(val route: String, val title: String, val icon: ImageVector) {
    object Home : Screen("home", "ACCUEIL", Icons.Default.Home)
    object Shop : Screen("shop", "BOUTIQUE", Icons.Default.ShoppingCart)
    object LifeCapital : Screen("life_capital", "CAPITAL VIE", Icons.Default.Favorite)
    object Quests : Screen("quests", "QUÊTES", Icons.Default.List)
    object Account : Screen("account", "COMPTE", Icons.Default.Person)
}

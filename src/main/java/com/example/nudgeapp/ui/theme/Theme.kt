package com.example.nudgeapp.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The app's MaterialTheme; the equipped shop theme's colours replace primary and secondary when
 * given, with text on them kept readable.
 */
@Composable
fun NudgeAppTheme(
    customPrimary: Color? = null,
    customSecondary: Color? = null,
    content: @Composable () -> Unit
) {
    val base = lightColorScheme()
    val primary = customPrimary ?: base.primary
    val secondary = customSecondary ?: base.secondary
    val colorScheme = base.copy(
        primary = primary,
        onPrimary = readableOn(primary),
        secondary = secondary,
        onSecondary = readableOn(secondary)
    )
    MaterialTheme(colorScheme = colorScheme, content = content)
}

private fun readableOn(background: Color): Color = if (background.luminance() > 0.5f) Color.Black else Color.White

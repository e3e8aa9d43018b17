/*
 * Holds one nudge from get_nudges.php, with JSON keys matching the field names.
 */
package com.example.nudgeapp.network

data class NudgeDto(
    val id: Int,
    val text: String,
    val category: String
)

/*
 * One nudge_arsenal row. An id of 0 lets Room assign the key, and the defaults give ages 0 to 120
 * and a last-shown time of 0.
 */
package com.example.nudgeapp.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "nudge_arsenal")
data class NudgePhrase(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val content: String,
    val category: String,
    val minAge: Int = 0,
    val maxAge: Int = 120,
    val lastShownTimestamp: Long = 0
)

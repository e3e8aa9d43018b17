/*
 * Room queries over the nudge_arsenal table. They pick one phrase for an age, insert phrases in
 * bulk, record when a phrase was shown and count the rows.
 */
package com.example.nudgeapp.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NudgeDao {
    // Finds the best content for the target user and lowest exposure
    @Query("""
        SELECT * FROM nudge_arsenal 
        WHERE :userAge BETWEEN minAge AND maxAge 
        ORDER BY lastShownTimestamp ASC, RANDOM() LIMIT 1
    """)
    /**
     * BETWEEN is inclusive, so age 18 matches a row with minAge 18. The oldest lastShownTimestamp
     * wins and RANDOM() breaks ties. Null comes back when no row's range fits.
     */
    suspend fun getNextBestNudge(userAge: Int): NudgePhrase?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArsenal(phrases: List<NudgePhrase>)

    /**
     * Stamping a phrase with the current time moves it behind the others in getNextBestNudge's
     * order; an unknown id changes no row.
     */
    @Query("UPDATE nudge_arsenal SET lastShownTimestamp = :time WHERE id = :id")
    suspend fun updateLastShown(id: Int, time: Long)

    @Query("SELECT COUNT(*) FROM nudge_arsenal")
    suspend fun getCount(): Int
}

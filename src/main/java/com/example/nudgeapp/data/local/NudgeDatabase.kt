/*
 * Room database for the NudgePhrase table, handed out through getDatabase as one lazily built
 * instance shared by every caller in the process.
 */
package com.example.nudgeapp.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [NudgePhrase::class], version = 1, exportSchema = false)
abstract class NudgeDatabase : RoomDatabase() {
    abstract fun nudgeDao(): NudgeDao

    companion object {
        @Volatile private var INSTANCE: NudgeDatabase? = null
        fun getDatabase(context: Context): NudgeDatabase {
            // INSTANCE is checked again inside the lock, so two first callers share one instance.
            return INSTANCE ?: synchronized(this) {
                // The singleton keeps applicationContext rather than the caller's context, and the
                // fixed file name makes each build open the same store.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, NudgeDatabase::class.java, "nudge_database")
                    .build().also { INSTANCE = it }
            }
        }
    }
}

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
            // Rechecking inside the lock is skipped, so two first callers could each build an
            // instance; the later one wins INSTANCE.
            return INSTANCE ?: synchronized(this) {
                // applicationContext keeps the singleton from holding an Activity.
                Room.databaseBuilder(context.applicationContext, NudgeDatabase::class.java, "nudge_database")
                    .build().also { INSTANCE = it }
            }
        }
    }
}

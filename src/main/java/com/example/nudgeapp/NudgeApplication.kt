package com.example.nudgeapp

import android.app.Application
import androidx.work.Configuration

/**
 * Gives WorkManager its configuration when it is first asked for (on-demand initialization), so
 * the daily backup can be scheduled.
 */
class NudgeApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}

package com.example.nudgeapp.ui

import com.example.nudgeapp.network.NetworkModule

/**
 * Loads the group's activity log into groupLogs; on a network error the shown log stays as it was.
 */
internal suspend fun fetchGroupActivityData(code: String, vm: MainViewModel, uid: String) {
    try {
        vm._groupLogs.value = NetworkModule.apiService.getGroupLogs(code)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// Stand-in for Play Core in-app updates (an app-store service, not rebuilt here): the store has no
// update unless a test sets updateAvailable, and the flows that are started are recorded.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.play.core.install.model.UpdateAvailability

object AppUpdateManagerFactory {
    fun create(context: Context) = AppUpdateManager()
}

class AppUpdateManager {
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo(updateAvailable))

    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int): Boolean {
        return startedFlows.add(type)
    }

    companion object {
        var updateAvailable = false
        val startedFlows = mutableListOf<Int>()
    }
}

class AppUpdateInfo(private val available: Boolean) {
    fun updateAvailability() =
        if (available) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE

    fun isUpdateTypeAllowed(type: Int) = available
}

/** A task that has already succeeded. */
class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: (T) -> Unit) = listener(result)
}

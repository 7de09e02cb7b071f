// Stands in for the crash-reporting service (Crashlytics): writes what it is given to android.util.Log.
package com.crashlytics

import android.util.Log

object CrashlyticsManager {

    private const val TAG = "Crashlytics"

    fun setAppName(name: String, zone: String) {
        Log.i(TAG, "app $name, zone $zone")
    }

    fun setUserId(id: String) {
        Log.i(TAG, "user $id")
    }

    fun logMessage(message: String) {
        Log.w(TAG, message)
    }

    fun logThrowable(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}

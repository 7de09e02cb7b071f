package k1

import android.util.Log

/** The app's analytics events, written to the log. */
object Tracker {
    fun trackImageOpen() = track("image_open")

    fun trackRefresh() = track("refresh")

    fun track(event: String) {
        // Written to logcat at info level under the tag Tracker; nothing else is sent.
        Log.i("Tracker", event)
    }
}

package core

import android.content.Context
import com.crashlytics.CrashlyticsManager

/**
 * Reports an uncaught exception to the crash log, then hands it on to the handler that was the
 * default before (which ends the process).
 */
class AppExceptionHandler(context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * This is read when the handler is made. If it were made after being installed as the default,
     * it would call itself.
     */
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, e: Throwable) {
        CrashlyticsManager.logThrowable(e)
        previous?.uncaughtException(thread, e)
    }
}

package metrics

import prefs.AppContext

/**
 * The width in the current orientation, read through the app context's resources.
 */
object ScreenMetrics {
    /** The screen's width in pixels. */
    fun getWidth(): Int = AppContext.context.resources.displayMetrics.widthPixels
}

package f5

import metrics.ScreenMetrics

/**
 * Fewer than one column counts as one, so there is no division by zero. The remainder is dropped:
 * 1080 / 7 gives 154.
 */
object ScreenScale {
    /** The width in pixels of one of columns cards standing side by side across the screen. */
    fun itemWidth(columns: Int): Int = ScreenMetrics.getWidth() / columns.coerceAtLeast(1)
}

package formatting

import java.util.Locale

object TimeFormatter {
    /** Hours (past 24 when a day or more is left), minutes and seconds, e.g. 25:01:01. */
    fun format(millis: Long): String {
        // Whole seconds only, e.g. 1999 ms shows 00:00:01.
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}

package common

import java.util.Calendar
import prefs.AppSession

/**
 * This is the city's zone, not the device's, so times match the branch's hours.
 */
object TimeProvider {
    /** Now, in the chosen city's time zone. */
    fun getCurrentCalendar(): Calendar = Calendar.getInstance(AppSession.getTimeZone())
}

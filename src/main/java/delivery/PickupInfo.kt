package delivery

import com.norneno.data.dto.delivery.WorkTime
import java.util.Calendar
import prefs.AppSession
import prefs.AppSettings

/**
 * Branch data are read on each call. The weekday index is (DAY_OF_WEEK + 5) % 7: Monday (2) gives
 * 0 and Sunday (1) gives 6. A week with no period at that index gives "".
 */
object PickupInfo {
    /** Today's opening hours of the chosen branch, e.g. "10:00-22:00"; "" when unknown. */
    fun workTime(): String = todayHours(AppSession.getSelectedBranch()?.workTime)

    /** Minutes to get an order ready for pickup; 0 when the branch data don't say. */
    fun pickupTime(): Int = AppSettings.getRegionalSettings()?.info?.pickupTime ?: 0
}

/** Today's period of the week (day 1 is Monday) in the city's time zone. */
internal fun todayHours(workTime: WorkTime?): String =
    workTime?.daysGlued?.getOrNull(weekDay(Calendar.getInstance(AppSession.getTimeZone())))?.toString() ?: ""

/** The index of the date's weekday in a WorkTime week, which starts on Monday. */
internal fun weekDay(date: Calendar): Int = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7

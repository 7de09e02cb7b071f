package q5

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.data.dto.settings.isOnlyWork
import delivery.weekDay
import java.text.SimpleDateFormat
import java.util.Calendar
import l2.showMessage
import p1.AppConfig2
import prefs.AppSession

/**
 * The pre-order's date and time: picked in a date and then a time dialog, and checked against the
 * branch's limits (no sooner than the minimum minutes from now, no later than the maximum days, and
 * where the settings ask, within the branch's hours of that weekday).
 */
class DateTimeHelper {
    private var daysListener: ((String) -> Unit)? = null
    private var dateListener: ((Calendar) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null

    /** Hears why a picked date is refused. */
    fun setDaysListener(listener: (String) -> Unit) {
        daysListener = listener
    }

    fun setDateListener(listener: (Calendar) -> Unit) {
        dateListener = listener
    }

    /** Hands on a date as if it were picked again (one picked before the form was rebuilt). */
    fun setDate(date: Calendar) = dateListener?.invoke(date)

    /** Hears a dialog cancelled or a date refused. */
    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun showDatePicker(context: Context, selectedDate: Calendar?) {
        // A clone, so the picks never change the caller's calendar; with none, the picker starts
        // from now in the city's time zone.
        val date = selectedDate?.clone() as Calendar? ?: Calendar.getInstance(AppSession.getTimeZone())
        DatePickerDialog(context, { _, year, month, day ->
            date.set(year, month, day)
            // The time dialog opens only after a date is set, and starts at the calendar's hour
            // and minute.
            TimePickerDialog(context, { _, hour, minute ->
                date.set(Calendar.HOUR_OF_DAY, hour)
                date.set(Calendar.MINUTE, minute)
                // Checked only once both date and time are set; a refused date goes to
                // daysListener and then to dismissListener.
                val error = check(date, context)
                if (error == null) dateListener?.invoke(date) else {
                    daysListener?.invoke(error)
                    dismissListener?.invoke()
                }
            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true).apply {
                // Cancelling either dialog reports a dismiss.
                setOnCancelListener { dismissListener?.invoke() }
            }.show()
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).apply {
            setOnCancelListener { dismissListener?.invoke() }
        }.show()
    }

    /**
     * Formatted in the date's own time zone, so the text shows the hour that was picked.
     */
    fun format(date: Calendar): String = SimpleDateFormat("dd.MM.yyyy HH:mm").apply { timeZone = date.timeZone }.format(date.time)

    /** Whether the date is set and within the limits; else the client is told why. */
    fun validate(date: Calendar?, context: Context): Boolean {
        // A null error means the date is accepted.
        val error = check(date, context) ?: return true
        context.showMessage(error) { }
        return false
    }

    private fun check(date: Calendar?, context: Context): String? {
        date ?: return context.getString(R.string.pre_order_error_empty)
        val settings = AppConfig2.getRegionalSettings()?.preOrderSettings
        val minutes = settings.getMinimumTimeMinutes(AppSession.isPickup())
        val days = settings.getMaximumTimeDays(AppSession.isPickup())
        // Minutes and days are multiplied as Long: 30 days give 2_592_000_000 ms, more than an Int
        // holds. 90 minutes give 5_400_000 ms.
        val now = System.currentTimeMillis()
        // The picked weekday's periods; with no branch or no work time the list is empty, and
        // isOnlyWork then refuses every time.
        val periods = AppSession.getSelectedBranch()?.workTime?.days?.getOrNull(weekDay(date))?.periods.orEmpty()
        // The "HH:mm" tail of the formatted date. Zero-padded 24-hour text compares in time order:
        // "09:30" < "18:00".
        val time = format(date).takeLast(5)
        return when {
            date.timeInMillis < now + minutes * 60_000L -> context.getString(R.string.pre_order_error_soon, minutes)
            // When days is 0 or less, there is no upper limit.
            days > 0 && date.timeInMillis > now + days * 86_400_000L -> context.getString(R.string.pre_order_error_days, days)
            // A period whose text is "10:00-22:00" accepts "10:00" through "22:00", both ends
            // included.
            settings.isOnlyWork() && periods.none { p -> p.toString().split("-").let { time in it[0]..it.last() } } -> context.getString(R.string.pre_order_error_work_time)
            else -> null
        }
    }
}

/*
 * Shows one day of the opening hours as the locale's weekday name, capitalised, beside its period.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.delivery.TimePeriod
import java.text.DateFormatSymbols
import l2.lazyView

/** A day of the opening hours: the weekday and its period. */
class ScheduleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val dayView: TextView by lazyView(R.id.about_schedule_day)
    private val periodView: TextView by lazyView(R.id.about_schedule_period)

    /** index 0 is Monday. */
    fun bind(index: Int, period: TimePeriod) {
        // Maps Monday-first indices onto Calendar's Sunday-first weekdays array (1..7): index 0
        // gives (1 % 7) + 1 = 2, Monday; index 6 gives (7 % 7) + 1 = 1, Sunday.
        dayView.text = DateFormatSymbols.getInstance().weekdays[(index + 1) % 7 + 1].replaceFirstChar { it.uppercase() }
        periodView.text = period.toString()
    }
}

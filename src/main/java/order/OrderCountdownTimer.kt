/*
 * Counts an order down once per second from the time left, which the companion computes once at
 * construction. Each tick formats the remaining milliseconds for the optional tick callback, and
 * the callbacks are read when they fire.
 */
package order

import android.os.CountDownTimer

import com.norneno.data.dto.history.Order

import common.TimeProvider
import formatting.TimeFormatter

class OrderCountdownTimer(order: Order) : CountDownTimer(
    TimeCalculator.remainingMillis(order),
    1000L
) {
    private var tickCallback: ((time: String, hasDay: Boolean) -> Unit)? = null
    private var finishCallback: (() -> Unit)? = null

    fun setFinishCallback(callback: (() -> Unit)?) {
        this.finishCallback = callback
    }

    fun setTickCallback(callback: ((time: String, hasDay: Boolean) -> Unit)?) {
        this.tickCallback = callback
    }

    override fun onTick(millisUntilFinished: Long) {
        val time = TimeFormatter.format(millisUntilFinished)
        // hasDay is true only strictly above 86,400,000 ms, so exactly 24 hours left reports
        // false.
        tickCallback?.invoke(time, millisUntilFinished > 86400000L)
    }

    override fun onFinish() {
        finishCallback?.invoke()
    }

    companion object TimeCalculator {
        /** Оставшееся время: срок приготовления минус время, прошедшее с начала отсчёта. */
        fun remainingMillis(order: Order): Long {
            return if (order.timestampCountdown == null || order.minutesToDone == null) {
                0
            } else {
                try {
                    val countdownStart = order.timestampCountdown.toLong() * 1000
                    val cookingTime = (order.minutesToDone.toLong() * 60) * 1000
                    // Example: a start of 1000 s and 30 minutes give 1,000,000 and 1,800,000 ms,
                    // so at 1,600,000 ms now the result is 1,200,000 ms. An overdue order gives a
                    // negative value.
                    cookingTime - (TimeProvider.getCurrentCalendar().timeInMillis - countdownStart)
                } catch (e: NumberFormatException) {
                    0
                }
            }
        }
    }
}

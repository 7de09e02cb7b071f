/*
 * Checks OrderCountdownTimer's remaining time, its hours:minutes:seconds ticks, and that a timer
 * without a countdown timestamp finishes as soon as it starts.
 */
package order

import com.norneno.data.dto.history.Order
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderCountdownTimerTest {
    private val now = Calendar.getInstance().timeInMillis / 1000
    /**
     * The countdown began 600 s before now and runs 30 minutes, so 1,200,000 ms remain, give or
     * take 2 s.
     */
    private val order = Order("1", 1, null, null, null, (now - 600).toString(), "30")

    @Test
    fun remainingTimeTicksAndFinishesAtOnceWithoutFields() {
        assertEquals(1_200_000.0, OrderCountdownTimer.remainingMillis(order).toDouble(), 2_000.0)
        assertEquals(0L, OrderCountdownTimer.remainingMillis(order.copy(minutesToDone = "soon")))

        val ticks = mutableListOf<Pair<String, Boolean>>()
        OrderCountdownTimer(order).run {
            setTickCallback { time, hasDay -> ticks += time to hasDay }
            onTick(1_200_000)
            onTick(86_400_000)
            onTick(90_061_000)
        }
        // Hours run past 24, and hasDay turns true only beyond exactly one day: 90,061,000 ms is
        // 25:01:01.
        assertEquals(listOf("00:20:00" to false, "24:00:00" to false, "25:01:01" to true), ticks)

        var finished = false
        OrderCountdownTimer(order.copy(timestampCountdown = null)).apply { setFinishCallback { finished = true } }.start()
        assertTrue(finished)
    }
}

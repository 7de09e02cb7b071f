/*
 * Animates a CostTextView's sum from its shown text to a new price over 300 ms.
 */
package m2

import android.animation.ValueAnimator
import com.norneno.presentation.base.view.costView.CostTextView

object PriceAnimator {
    /** Counts the shown sum over to the new one. */
    fun animatePrice(view: CostTextView, price: Double) {
        // Text that is not a plain number starts the count at the new price, so the sum just
        // jumps.
        val from = view.text.toString().toDoubleOrNull() ?: price
        ValueAnimator.ofFloat(from.toFloat(), price.toFloat()).apply {
            duration = 300
            // The final frame sets the exact Double price rather than the Float value.
            addUpdateListener { view.setCost(if (animatedFraction < 1f) (it.animatedValue as Float).toDouble() else price, null) }
        }.start()
    }
}

/*
 * Puts a plain sum on a CostTextView, with null as the second argument.
 */
package m2

import com.norneno.presentation.base.view.costView.CostTextView

object CostFormatter {
    fun setCost(view: CostTextView, cost: Double) = view.setCost(cost, null)
}

package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.roundPrice
import java.math.BigDecimal

/** Shows a sum without trailing zeros: 150, 99.5. */
class CostTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = android.R.attr.textViewStyle
) : BaseTextView(context, attrs, defStyleAttr) {

    /** The sum rounded as the session rounds sums, followed by suffix when there is one. */
    fun setCost(cost: Double, suffix: String?) {
        // A null suffix adds nothing.
        text = format(cost.roundPrice()) + suffix.orEmpty()
    }

    fun setCostWithoutRounding(cost: Double) {
        text = format(cost)
    }

    /**
     * Built from the double's text, not the double itself. 150.0 strips to 1.5E+2 and prints
     * "150", and 99.50 prints "99.5".
     */
    private fun format(cost: Double) = BigDecimal(cost.toString()).stripTrailingZeros().toPlainString()
}

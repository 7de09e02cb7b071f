/*
 * A text button showing the basket's count and total. It is visible only while the count is above
 * zero. The visible listener is called only when that state flips, not on every update.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.roundPrice
import java.math.BigDecimal
import t1.Basket

/** The basket's count and sum, shown while the basket holds anything; the visible listener hears it show and hide. */
class BasketButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = android.R.attr.textViewStyle
) : BaseTextView(context, attrs, defStyleAttr) {

    private var visibleListener: ((Boolean) -> Unit)? = null

    fun setVisibleListener(listener: (Boolean) -> Unit) {
        visibleListener = listener
    }

    fun setBasket(basket: Basket) {
        // The rounded total is printed without trailing zeros: 150.50 becomes "150.5", and 200.0
        // becomes "200".
        val total = BigDecimal(basket.total.roundPrice().toString()).stripTrailingZeros().toPlainString()
        text = context.getString(R.string.menu_basket_button, basket.count, total)
        val visible = basket.count > 0
        // Comparing with the current visibility keeps the listener from hearing repeated updates
        // that do not change the state.
        if (visible != (visibility == VISIBLE)) {
            visibility = if (visible) VISIBLE else GONE
            visibleListener?.invoke(visible)
        }
    }
}

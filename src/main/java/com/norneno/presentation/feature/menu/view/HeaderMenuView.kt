/*
 * Shows the branch's terms in the menu header, filled by bind from HeaderMenuData. The time line
 * switches its text between pickup and delivery. The work time, minimal order and delivery cost
 * rows hide when the data has nothing to show. The same view can sit over the list or inside it,
 * and its elevation follows that role.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.costView.CostTextView
import header.HeaderMenuData
import l2.dp
import l2.lazyView
import l2.setVisible

/** The branch's terms over the menu: today's hours, the delivery or pickup time, minimal order, delivery cost. */
class HeaderMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val workTime by lazyView<TextView>(R.id.header_work_time)
    private val time by lazyView<TextView>(R.id.header_time)
    private val minimalOrderGroup by lazyView<LinearLayout>(R.id.header_minimal_order_group)
    private val minimalOrder by lazyView<CostTextView>(R.id.header_minimal_order)
    private val deliveryCost by lazyView<TextView>(R.id.header_delivery_cost)

    fun bind(data: HeaderMenuData) {
        // Hidden when the work time is empty; the text is still set, so showing it later needs
        // another bind.
        workTime.setVisible(data.workTime.isNotEmpty())
        workTime.text = context.getString(R.string.header_menu_work_time, data.workTime)
        time.text = context.getString(if (data.isPickup) R.string.header_menu_pickup else R.string.header_menu_delivery, data.outTime)
        // A minimal order of zero or less hides its whole group, label included.
        minimalOrderGroup.setVisible(data.minimalOrder > 0)
        minimalOrder.setCost(data.minimalOrder, null)
        // The cost text is set even when hidden, so the view stays up to date.
        deliveryCost.setVisible(data.isDeliveryCostVisible)
        deliveryCost.text = context.getString(R.string.header_menu_delivery_cost, data.deliveryCostText)
    }

    /** As the header over the list it is raised; as the list's first row it lies flat. */
    fun setIsHeaderView(isHeaderView: Boolean) {
        // 4dp of elevation over the list; flat inside it.
        elevation = if (isHeaderView) context.dp(4) else 0f
    }
}

/*
 * One equal-width BaseTextView is built per SwitchType and kept in buttons. reset reads
 * AppSession.isPickup to mark one half. A tap changes neither the session nor the marking, so
 * after the listener has done its work reset must be called again to re-enable the halves and mark
 * the new mode.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.base.BaseTextView
import l2.accentColor
import l2.dp
import l2.getThemeColor
import prefs.AppSession

/**
 * Delivery | Pickup, the session's mode marked; a tap tells the listener the mode and whether it
 * differs from the marked one.
 */
class PickupDeliverySwitcherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    enum class SwitchType { DELIVERY, PICKUP }

    private var listener: ((SwitchType, Boolean) -> Unit)? = null

    /**
     * associateWith keeps enum order, so DELIVERY is added to the left of PICKUP.
     */
    private val buttons = SwitchType.values().associateWith { type ->
        BaseTextView(context).apply {
            setText(if (type == SwitchType.DELIVERY) R.string.switcher_delivery else R.string.switcher_pickup)
            gravity = Gravity.CENTER
            context.dp(10).toInt().let { setPadding(it, it, it, it) }
            // The flag is true for the unmarked half: a tap on Pickup while in delivery gives
            // (PICKUP, true), and a tap on the marked half gives false.
            setOnClickListener { listener?.invoke(type, !isSelected) }
            addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    init {
        // Marks the session's mode as soon as the view is built.
        reset()
    }

    /** The change is loading: both halves dimmed and disabled until reset. */
    fun showProgress() = buttons.values.forEach {
        it.isEnabled = false
        it.alpha = 0.5f
    }

    /** Enabled, with the session's mode marked. */
    fun reset() = buttons.forEach { (type, button) ->
        val selected = (type == SwitchType.PICKUP) == AppSession.isPickup()
        button.isEnabled = true
        button.alpha = 1f
        button.isSelected = selected
        button.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        button.setTextColor(if (selected) context.accentColor() else context.getThemeColor(R.attr.colorMainText))
    }

    fun setOpenListener(listener: ((SwitchType, Boolean) -> Unit)?) {
        this.listener = listener
    }
}

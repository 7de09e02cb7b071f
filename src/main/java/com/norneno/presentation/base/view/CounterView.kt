/*
 * Four TextViews are made in declaration order and added as children: decrease, count, increase,
 * and an add button that starts hidden. A click only calls the listener; the view never changes
 * count itself, so the listener must set count for the label to move. Enabling the increase side
 * governs both plus buttons, while the decrease side stands alone.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import l2.setVisible
import l2.toPx

/**
 * − count +, or, after showAddButton, a single add button; the buttons report to listener.
 */
class CounterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onIncrease()
        fun onDecrease()
    }

    var listener: Listener? = null

    /**
     * Field initializers run in order, so the children are added left to right: −, count, +, then
     * the add button.
     */
    private val decreaseView = addPart("−") { listener?.onDecrease() }
    /**
     * The count label gets no click handler.
     */
    private val countView = addPart("0", null)
    private val increaseView = addPart("+") { listener?.onIncrease() }
    private val addButton = addPart("+") { listener?.onIncrease() }

    var count: Int = 0
        set(value) {
            field = value
            countView.text = value.toString()
        }

    var isIncreaseEnabled: Boolean
        get() = increaseView.isEnabled
        set(value) {
            increaseView.isEnabled = value
            // Disabling increase also disables the add button, so neither layout can go above the
            // limit.
            addButton.isEnabled = value
        }

    var isDecreaseEnabled: Boolean
        get() = decreaseView.isEnabled
        set(value) {
            decreaseView.isEnabled = value
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addButton.setVisible(false)
    }

    fun setDecreaseDisabled(disabled: Boolean) {
        isDecreaseEnabled = !disabled
    }

    fun showCounter() = showAdd(false)

    fun showAddButton() = showAdd(true)

    /**
     * Shows exactly one layout: either the add button alone or the three counter parts.
     */
    private fun showAdd(add: Boolean) {
        addButton.setVisible(add)
        listOf(decreaseView, countView, increaseView).forEach { it.setVisible(!add) }
    }

    /** A disabled button does nothing, even when clicked from code. */
    private fun addPart(label: String, onClick: (() -> Unit)?) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        minWidth = context.toPx(32)
        textSize = 18f
        onClick?.let { click -> setOnClickListener { if (it.isEnabled) click() } }
        addView(this)
    }
}

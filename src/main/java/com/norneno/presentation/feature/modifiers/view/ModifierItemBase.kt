package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.presentation.base.view.costView.CostTextView
import l2.lazyFindView

/**
 * A row of one modifier of a group: its name and price; the subclasses show its count and ask
 * listener to change it.
 */
abstract class ModifierItemBase(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Changes the counts a row asks for, then calls notify. */
    interface Listener {
        fun addModifier(categoryModifiers: CategoryModifiers, modifier: Modifier, notify: () -> Unit)
        fun removeModifier(modifier: Modifier, notify: () -> Unit)
        fun showKcal(modifier: Modifier)
    }

    var listener: Listener? = null
    lateinit var modifier: Modifier
        private set
    lateinit var categoryModifiers: CategoryModifiers
        private set

    /** Shows the counts once the listener has changed them: this row by default. */
    var notifyListener: () -> Unit = { refreshState() }

    private val nameView: TextView by lazyFindView(R.id.modifier_item_name)
    private val costView: CostTextView by lazyFindView(R.id.modifier_item_cost)

    /**
     * Shows the current count of modifier. It runs on every bind and, by default, after each
     * change the listener makes.
     */
    abstract fun refreshState()

    abstract fun initViews()

    /**
     * Fields are set before refreshState, which subclasses read. modifier and categoryModifiers
     * are lateinit, so nothing may touch them before the first bind.
     */
    fun bind(categoryModifiers: CategoryModifiers, modifier: Modifier, listener: Listener?) {
        this.categoryModifiers = categoryModifiers
        this.modifier = modifier
        this.listener = listener
        nameView.text = modifier.name
        costView.setCost(modifier.cost, null)
        refreshState()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs once the layout's children exist, so subclasses can look up their views here.
        initViews()
    }
}

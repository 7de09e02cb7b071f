/*
 * A modifier row with a plus and minus counter, built on ModifierItemBase and its inherited
 * categoryModifiers, modifier, listener and notifyListener. refreshState turns the modifier's
 * count and its category's totals into the counter's enabled buttons, its shown count and the
 * visibility of a calorie icon. initViews wires taps on the row, the counter buttons and the
 * calorie icon to the inherited listener, which does the actual add, remove or calorie display.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.core.view.isGone
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.base.BaseImageView
import e2.ModifierCalculator
import l2.getIconColor
import l2.getThemeColor
import l2.lazyFindView
import l2.setRoundBackground
import l2.toPx

class ModifierItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ModifierItemBase(context, attrs, defStyleAttr) {

    private val counterView: CounterView by lazyFindView(R.id.modifier_item_add)
    private val backgroundColor = getThemeColor(context, R.attr.colorBackground)
    private val kcalView: BaseImageView by lazyFindView(R.id.modifiers_kcal_view)

    /**
     * notifyAdd adds the modifier and notifyRemove removes it, as the counter's + and - and the
     * row tap ask.
     */
    private fun notifyAdd() {
        listener?.addModifier(categoryModifiers, modifier, notifyListener)
    }

    private fun notifyRemove() {
        listener?.removeModifier(modifier, notifyListener)
    }

    /**
     * Example: with maxCount 3 and selectedCount 3 across the category, the plus button is
     * disabled for every row of it; a row whose own count is 0 also has minus disabled.
     */
    override fun refreshState() {
        val maxCount = ModifierCalculator.maxCount(categoryModifiers)
        val selectedCount = ModifierCalculator.selectedCount(categoryModifiers)

        counterView.isIncreaseEnabled = selectedCount < maxCount
        counterView.isDecreaseEnabled = modifier.count > 0
        counterView.count = modifier.count
        // The calorie icon is hidden when the modifier has no macros, so showKcal is only
        // reachable for modifiers that have them.
        kcalView.isGone = modifier.hasMacros().not()
    }

    override fun initViews() {
        setOnClickListener {
            // A row tap adds the modifier when its count is 0 and removes it when the count is 1;
            // at 2 or more the tap does nothing, and only the counter can change the amount.
            when (counterView.count) {
                0 -> notifyAdd()
                1 -> notifyRemove()
            }
        }
        counterView.listener = object : CounterView.Listener {
            override fun onIncrease() {
                notifyAdd()
            }

            override fun onDecrease() {
                notifyRemove()
            }
        }
        // Converts 360 and 8 to pixels for the icon's round background radius and padding, and
        // tints that background with the theme icon colour behind a white glyph.
        context.toPx(360).toFloat().let { radius ->
            context.toPx(8).toFloat().let { padding ->
                kcalView.setRoundBackground(radius, padding, color = getIconColor(context))
            }
        }
        kcalView.setImageResource(R.drawable.ic_kcal)
        kcalView.setColorFilter(Color.WHITE)
        kcalView.setOnClickListener {
            listener?.showKcal(modifier)
        }
    }
}

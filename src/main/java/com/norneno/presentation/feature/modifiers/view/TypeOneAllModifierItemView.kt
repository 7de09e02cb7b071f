/*
 * A modifier row shown as a checkbox, built on ModifierItemBase and its inherited modifier,
 * categoryModifiers, listener and notifyListener. refreshState copies the modifier's count into
 * the row's checked state, a dimmed or full checkbox and the calorie icon's visibility. A tap
 * flips the checked state at once and then asks the listener to add or remove the modifier, while
 * the calorie icon asks it to show calorie details.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.core.view.isGone
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.CheckView
import com.norneno.presentation.base.view.base.BaseImageView
import l2.animateCheck
import l2.getIconColor
import l2.lazyFindView
import l2.setRoundBackground
import l2.toPx

class TypeOneAllModifierItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ModifierItemBase(context, attrs, defStyleAttr) {

    private val selectedCheck: CheckView by lazyFindView(R.id.checkbox_choose_modifier)
    private val kcalView: BaseImageView by lazyFindView(R.id.modifier_kcal_view)

    private fun setChecked(isChecked: Boolean) {
        isSelected = isChecked
        selectedCheck.isSelected = isChecked
    }

    private fun notifyChecked(isChecked: Boolean) {
        if (isChecked) {
            listener?.addModifier(categoryModifiers, modifier, notifyListener)
        } else {
            listener?.removeModifier(modifier, notifyListener)
        }
    }

    override fun refreshState() {
        // The checkbox is drawn at full opacity when the modifier is taken and at 0.4 when its
        // count is 0.
        selectedCheck.alpha = if (modifier.count > 0) 1f else 0.4f
        setChecked(modifier.count != 0)
        kcalView.isGone = modifier.hasMacros().not()
    }

    override fun initViews() {
        // Order matters: setChecked flips isSelected first, and notifyChecked then reads it, which
        // is this same view, so it sees the new state; reading before the flip would send the
        // opposite request.
        setOnClickListener {
            selectedCheck.animateCheck()
            setChecked(isSelected.not())
            notifyChecked(it.isSelected)
        }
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

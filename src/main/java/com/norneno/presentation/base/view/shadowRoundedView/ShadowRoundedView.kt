package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import l2.dp
import l2.getThemeColor

/**
 * A card: its content on a rounded background of the theme's colorBackground, raised with a shadow.
 */
open class ShadowRoundedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val card = GradientDrawable().apply {
        cornerRadius = resources.getDimension(R.dimen.main_radius)
        setColor(context.getThemeColor(R.attr.colorBackground))
    }

    init {
        background = card
        elevation = context.dp(2)
    }

    /** Space around the card, left outside its background and shadow. */
    fun applyPadding(left: Int, top: Int, right: Int, bottom: Int) {
        background = InsetDrawable(card, left, top, right, bottom)
        setPadding(left, top, right, bottom)
    }
}

package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.bumptech.glide.Glide
import com.norneno.presentation.base.view.base.BaseImageView
import l2.getThemeColor

/** An image loaded from its URL through Glide. */
class WebImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    /** With placeholder a plain fill shows while it loads and when it can't be had. */
    fun load(url: String?, placeholder: Boolean, scaleType: ScaleType = ScaleType.CENTER_CROP) {
        this.scaleType = scaleType
        // Without placeholder, a null fill is passed for both loading and error.
        val fill = if (placeholder) ColorDrawable(context.getThemeColor(R.attr.colorParameterBackground)) else null
        // Glide.with(this) ties the load to this view. A new load replaces any pending one into
        // the same view.
        Glide.with(this).load(url).placeholder(fill).error(fill).into(this)
    }
}

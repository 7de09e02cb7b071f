package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.base.BaseImageView

/** A round check mark: filled while the view is selected, an outline otherwise. */
class CheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    init {
        // The drawable follows the view's selected state, so setSelected alone switches between
        // filled and outline.
        setImageResource(R.drawable.bg_check)
    }
}

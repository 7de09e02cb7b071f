/*
 * A spinner that implements LoadingView by switching visibility; hide uses GONE, so the view gives
 * up its layout space instead of leaving a gap.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import u2.LoadingView

/** A screen's loading spinner. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs), LoadingView {
    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    override fun showProgress() = show()

    override fun hideProgress() = hide()
}

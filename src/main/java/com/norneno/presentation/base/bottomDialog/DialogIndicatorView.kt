package com.norneno.presentation.base.bottomDialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes

/** The handle at the top of a bottom sheet: full while it rests, faded while it is dragged. A shown state takes effect on applyState. */
class DialogIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var pendingAlpha = 1f

    fun showDefault() {
        pendingAlpha = 1f
    }

    fun showDragging() {
        // Faded to 40% opacity while dragged.
        pendingAlpha = 0.4f
    }

    fun showSettled() = showDefault()

    fun applyState() {
        // Fades to the pending opacity over 150 ms. The show calls alone change nothing on screen.
        animate().alpha(pendingAlpha).setDuration(150).start()
    }
}

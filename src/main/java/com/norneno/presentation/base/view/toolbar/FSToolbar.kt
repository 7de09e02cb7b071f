/*
 * A toolbar that shows a back arrow only once a navigation listener is set and keeps the actions
 * it was given at its end. Each action adds its own views, and clearActions takes them out again
 * by the action's view and label.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import com.NorneNo.BratskDonYapon.R
import toolbar.ToolbarAction

/** The app's toolbar: a title, a back button once it has a listener, and actions at its end. */
class FSToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    private val actions = mutableListOf<ToolbarAction>()

    fun addAction(action: ToolbarAction) {
        // Each view the action creates is laid out at the end edge, in the order the action
        // returns them.
        action.createViews(context).forEach { addView(it, LayoutParams(GravityCompat.END)) }
        actions += action
    }

    fun clearActions() {
        // Only an action's view and label are removed, so any other view it created stays in the
        // toolbar.
        actions.forEach { removeView(it.view); removeView(it.label) }
        actions.clear()
    }

    fun setNavigationClickListener(listener: () -> Unit) {
        // Setting the listener is what makes the back icon appear.
        setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        setNavigationOnClickListener { listener() }
    }
}

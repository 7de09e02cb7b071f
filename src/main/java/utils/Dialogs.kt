package utils

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.NorneNo.BratskDonYapon.R
import com.google.android.material.button.MaterialButton
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.base.view.base.BaseTextView
import dialogs.DialogBuilder
import l2.accentColor
import l2.toPx

/** A button for each model, one under another; a click runs the model's action, then onClick. Gives their height in pixels. */
fun LinearLayout.addButtons(models: List<DialogBuilder.Button>, onClick: () -> Unit): Int {
    // Old views are removed first, so a second call replaces the buttons.
    removeAllViews()
    // Every button gets this fixed height; with 3 buttons at 48 px the result is 144, and with
    // none it is 0.
    val height = resources.getDimensionPixelSize(R.dimen.dialog_button_height)
    models.forEach { model ->
        addView(MaterialButton(context).apply {
            text = model.text
            tag = model.tag
            setOnClickListener {
                // The model's action runs before onClick, so onClick can close the dialog
                // afterwards.
                model.onClick()
                onClick()
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
    }
    return height * models.size
}

object ModifierDialogs {
    /** A BottomDialog listing the items by title, the selected one marked; a tap hands the item to onSelect and closes it. */
    fun <T> show(view: View, items: List<T>, selected: T, title: (T) -> String, onSelect: (T) -> Unit) {
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        val activity = view.context as FragmentActivity
        val list = LinearLayout(view.context).apply { orientation = LinearLayout.VERTICAL }
        val dialog = BottomDialog.newInstance(list, activity, false, null)
        items.forEach { item ->
            list.addView(BaseTextView(view.context).apply {
                text = title(item)
                textSize = 16f
                view.context.toPx(16).let { setPadding(it, it, it, it) }
                // selected is compared with equals.
                if (item == selected) setTextColor(view.context.accentColor())
                setOnClickListener {
                    // onSelect runs before the sheet hides.
                    onSelect(item)
                    dialog.hideSheet()
                }
            })
        }
        dialog.show(activity.supportFragmentManager, "ModifierDialogs")
    }
}

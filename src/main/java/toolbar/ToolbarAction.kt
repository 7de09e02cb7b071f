package toolbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.NorneNo.BratskDonYapon.R
import l2.setVisible

/** An icon button with its word beside it that an FSToolbar shows at its end. */
class ToolbarAction {
    @DrawableRes
    private var icon = 0
    @StringRes
    private var title = 0
    private var onClick: (() -> Unit)? = null
    private var visible = true
    /**
     * Set by createViews and null until then, so the setters before it only store values that the
     * views take when they are made.
     */
    internal var view: ImageView? = null
        private set
    internal var label: TextView? = null
        private set

    fun setIcon(@DrawableRes icon: Int, @StringRes title: Int) {
        this.icon = icon
        this.title = title
        // Updates views already made.
        view?.setImageResource(icon)
        label?.setText(title)
    }

    fun setOnClick(listener: (() -> Unit)?) {
        onClick = listener
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        view?.setVisible(visible)
        label?.setVisible(visible)
    }

    /** The word and the icon, in the order a toolbar lays its end views out (the first at the end). */
    internal fun createViews(context: Context): List<View> {
        val button = ImageView(context, null, R.attr.actionButtonStyle)
        button.setImageResource(icon)
        val word = TextView(context)
        word.setText(title)
        word.textSize = 12f
        word.gravity = Gravity.CENTER_VERTICAL
        // The word takes the button's end padding as its own.
        word.setPaddingRelative(0, 0, button.paddingEnd, 0)
        // Calling createViews again points the setters at the new views.
        view = button
        label = word
        // Both views share visibility and the click. onClick is read at click time, so a later
        // setOnClick still works.
        return listOf(word, button).onEach {
            it.setVisible(visible)
            it.setOnClickListener { onClick?.invoke() }
        }
    }
}

package toolbar

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.NorneNo.BratskDonYapon.R
import l2.setVisible

/** An icon button that an FSToolbar shows at its end. */
class ToolbarAction {
    @DrawableRes
    private var icon = 0
    private var onClick: (() -> Unit)? = null
    private var visible = true
    internal var view: ImageView? = null
        private set

    fun setIcon(@DrawableRes icon: Int) {
        this.icon = icon
        view?.setImageResource(icon)
    }

    fun setOnClick(listener: (() -> Unit)?) {
        onClick = listener
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        view?.setVisible(visible)
    }

    internal fun createView(context: Context): ImageView {
        val button = ImageView(context, null, R.attr.actionButtonStyle)
        button.setImageResource(icon)
        button.setVisible(visible)
        button.setOnClickListener { onClick?.invoke() }
        view = button
        return button
    }
}

package h3

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.norneno.presentation.base.view.inputView.TextInputView

/** A row of a TitleListView: the field's input, with an icon before it once one is set. */
class FieldHolder(context: Context, private val input: TextInputView) : LinearLayout(context) {
    private val icon = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The icon takes no space until setIcon is called.
        addView(icon.apply { visibility = GONE })
        // Zero width with weight 1 lets the input fill whatever the icon leaves.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun getInputView(): TextInputView = input

    fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    fun setIcon(@DrawableRes res: Int) {
        icon.setImageResource(res)
        icon.visibility = VISIBLE
    }
}

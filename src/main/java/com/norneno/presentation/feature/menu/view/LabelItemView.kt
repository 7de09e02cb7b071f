/*
 * A tappable label chip: bindLabel stores a Label and paints the text view with its name, text
 * colour and tinted background, and a tap hands that label to labelListener, or null when the text
 * view is already selected, so the receiver can treat a second tap as clearing the choice.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.data.dto.foods.Label
import l2.lazyFindView

class LabelItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelText: TextView by lazyFindView(R.id.list_item_label_text)
    var labelListener: ((Label?) -> Unit)? = null

    private var label: Label? = null

    /**
     * Android calls this only after inflation from XML, so a LabelItemView built in code never
     * gets this click handler; the view's selected flag is read here but not changed anywhere in
     * this class.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        labelText.setOnClickListener {
            if (it.isSelected) {
                labelListener?.invoke(null)
            } else {
                labelListener?.invoke(label)
            }
        }
    }

    fun bindLabel(label: Label) {
        this.label = label
        labelText.text = label.name
        labelText.setTextColor(label.textColorInt)
        // MULTIPLY blends the label colour into the background drawable's own pixels, and alpha
        // 200 of 255 leaves it slightly see-through.
        labelText.background.colorFilter = PorterDuffColorFilter(label.bgColorInt, PorterDuff.Mode.MULTIPLY)
        labelText.background.alpha = 200
    }
}

/*
 * A rounded card with a title and a group of rows. Callers add rows with addItem, then call
 * finishLayout once the last row is in.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import l2.children
import l2.lazyView
import l3.PickupAddressItem

/** A card of the about screen: a title over its rows. */
class AboutCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Looked up by id on first use, so the layout must already be inflated.
     */
    private val titleView: TextView by lazyView(R.id.about_card_title)

    val groupView: ViewGroup by lazyView(R.id.about_card_items)

    var title: String
        get() = titleView.text.toString()
        set(value) {
            titleView.text = value
        }

    fun addItem(view: View) = groupView.addView(view)

    /** The last row draws no divider under it. */
    fun finishLayout() {
        (groupView.children.lastOrNull() as? PickupAddressItem)?.hideDivider()
    }
}

/*
 * Shows one pickup address row with its name, its address text, an arrow and a divider. A tap
 * hands the bound values to addressListener, and the owner decides what happens next.
 */
package com.norneno.presentation.feature.about.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import l2.hide
import l2.lazyView
import l2.setVisible
import l3.PickupAddressItem

class PickupAddressesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PickupAddressItem {

    private val namesViewLazy = lazyView<TextView>(R.id.about_name_text)
    private val namesView: TextView by namesViewLazy

    private val addressesViewLazy = lazyView<TextView>(R.id.about_address_text)
    private val addressesView: TextView by addressesViewLazy

    private val arrowRightLazy = lazyView<View>(R.id.about_address_arrow)
    private val arrowRight: View by arrowRightLazy

    private val dividerViewLazy = lazyView<View>(R.id.about_divider)
    private val dividerView: View by dividerViewLazy

    /**
     * Arguments in order: name, address, latitude, longitude, phone.
     */
    var addressListener: ((String, String, Float?, Float?, String?) -> Unit)? = null

    /**
     * Lets the owner hide this row's divider.
     */
    override fun hideDivider() {
        dividerView.hide()
    }

    fun bind(title: String, address: String, latitude: Float?, longitude: Float?, phone: String?) {
        namesView.text = title
        addressesView.text = address
        // Shows the arrow only when both coordinates are present.
        arrowRight.setVisible(latitude != null && longitude != null)

        // The listener is read when the row is tapped, not when bind runs, so it can be set after
        // bind, as the about screen does.
        setOnClickListener {
            addressListener?.invoke(title, address, latitude, longitude, phone)
        }
    }

}

/*
 * Shows a phone number on a rounded card that dials that number when tapped. If no app can handle
 * the dial intent, the error is logged and nothing is shown to the user.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.BratskDonYapon.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import j6.ExternalIntents
import l2.lazyView

class PhoneView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val phoneTextLazy = lazyView<TextView>(R.id.about_phone_text)
    private val phoneTextView: TextView by phoneTextLazy

    /**
     * Each call replaces the text and the click listener, so only the most recently bound number
     * is dialled.
     */
    fun bindPhone(phone: String) {
        phoneTextView.text = phone
        setOnClickListener {
            try {
                ExternalIntents.dial(context, phone)
            } catch (e: ActivityNotFoundException) {
                CrashlyticsManager.logThrowable(e)
            }
        }
    }
}

package com.norneno.data.dto.payment

import com.norneno.data.dto.DeliveryMethod
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A way to pay; type is "cash", "card", "online" or "google_pay". A null deliveryMethod means any.
 */
data class Payment(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String?,
    @SerializedName("delivery_method") val deliveryMethod: DeliveryMethod?,
) : Serializable {

    val isCash: Boolean
        get() = type == "cash"

    val isGooglePay: Boolean
        get() = type == "google_pay"

    /**
     * The name alone, so a list or spinner built on payments shows each one by its name.
     */
    override fun toString(): String = name

    companion object {
        /**
         * A placeholder with no type, so isCash and isGooglePay are both false for it.
         */
        fun emptyPayment() = Payment("", "", null, null)
    }
}

package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The branch's delivery and pickup terms: times in minutes, sums in the branch's currency.
 */
data class InfoSettings(
    @SerializedName("delivery_time") val deliveryTime: Int?,
    @SerializedName("pickup_time") val pickupTime: Int?,
    @SerializedName("minimal_order") val minimalOrder: Double?,
    @SerializedName("delivery_price") val deliveryPrice: Double?,
) : Serializable

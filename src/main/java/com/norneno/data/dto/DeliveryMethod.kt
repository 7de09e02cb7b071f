/*
 * Delivery options, read by Gson from lower-case values such as "courier".
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class DeliveryMethod {
    @SerializedName("all") ALL,
    @SerializedName("courier") COURIER,
    @SerializedName("pickup") PICKUP,
}

/*
 * Gson DTO for a pickup discount: amount, summation flag and from_sum are non-null, while the
 * DiscountType may be null.
 */
package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType

import com.google.gson.annotations.SerializedName

data class PickupDiscount(
    @SerializedName("amount") val amount: Double,
    @SerializedName("summation") val isSummation: Boolean,
    @SerializedName("type") val type: DiscountType?,
    @SerializedName("from_sum") val fromSum: Double,
)

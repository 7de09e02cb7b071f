package com.norneno.data.dto.settings

import com.norneno.data.dto.DiscountType

import com.google.gson.annotations.SerializedName as c_2

/**
 * Amount, summation flag and threshold are required, while the discount type may be absent.
 */
data class PickupDiscount(
    @c_2("amount") val amount: Double,
    @c_2("summation") val isSummation: Boolean,
    @c_2("type") val type: DiscountType?,
    @c_2("from_sum") val fromSum: Double,
)

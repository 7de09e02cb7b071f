/*
 * Kind of discount, mapped by Gson from "percent" or "amount".
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class DiscountType {
    @SerializedName("percent") PERCENT,
    @SerializedName("amount") AMOUNT,
}

/*
 * Gson-parsed ordering time limits, one per mode; either may be missing.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class TimeLimit(
    @SerializedName("pickup") val pickupLimit: PeriodLimit?,
    @SerializedName("delivery") val deliveryLimit: PeriodLimit?,
)

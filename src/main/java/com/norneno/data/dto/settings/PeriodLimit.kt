/*
 * Gson DTO holding a nullable minimum in minutes and maximum in days.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PeriodLimit(
    @SerializedName("minimum_minutes") val minimumMinutes: Int?,
    @SerializedName("maximum_days") val maximumDays: Int?,
)

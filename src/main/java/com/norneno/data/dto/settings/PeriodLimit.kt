package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both bounds are nullable; callers treat a missing value as zero.
 */
data class PeriodLimit(
    @c_2("minimum_minutes") val minimumMinutes: Int?,
    @c_2("maximum_days") val maximumDays: Int?,
)

package com.norneno.data.dto.bonuses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * maxPercent is the share of an order (0 to 100) that bonuses may pay.
 */
data class BonusesSettings(
    @SerializedName("enable") val enable: Boolean,
    @SerializedName("max_percent") val maxPercent: Double?,
) : Serializable

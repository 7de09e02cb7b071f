/*
 * Analytics settings parsed by Gson; facebook is null when its block is absent.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class AnalyticsSettings(
    @SerializedName("facebook") val facebook: FBSettings?,
)

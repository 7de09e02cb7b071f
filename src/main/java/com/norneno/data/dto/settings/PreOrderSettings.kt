/*
 * Gson DTO for pre-order rules; only timeLimits is nullable, and the extension functions read
 * every field null-safely.
 */
package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName

data class PreOrderSettings(
    @SerializedName("only_in_work_time") val isOnlyWorkTime: Boolean,
    @SerializedName("always") val isAlways: Boolean,
    @SerializedName("time_limits") val timeLimits: TimeLimit?,
    @SerializedName("enable") val enable: Boolean,
)

package com.norneno.data.dto.settings

import com.google.gson.annotations.SerializedName as c_2

/**
 * Time limits may be absent; callers then fall back to defaults.
 */
data class PreOrderSettings(
    @c_2("only_in_work_time") val isOnlyWorkTime: Boolean,
    @c_2("always") val isAlways: Boolean,
    @c_2("time_limits") val timeLimits: TimeLimit?,
    @c_2("enable") val enable: Boolean,
)

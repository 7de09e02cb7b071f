package com.norneno.data.dto.delivery

import java.io.Serializable

/**
 * A week from Monday (index 0): days holds each day's periods, daysGlued one period a day.
 */
data class WorkTime(val days: List<WorkTimeDay>, val daysGlued: List<TimePeriod>) : Serializable

package com.norneno.data.dto.about

import com.norneno.data.dto.delivery.TimePeriod

/**
 * Opening hours from Monday (index 0) to Sunday (index 6).
 */
data class AboutWorkTime(val days: List<TimePeriod>)

/*
 * The time periods of one day of a WorkTime week.
 */
package com.norneno.data.dto.delivery

import java.io.Serializable

data class WorkTimeDay(val periods: List<TimePeriod>) : Serializable

package com.norneno.data.dto.delivery

import java.io.Serializable

/**
 * One period of a day as the server writes it, e.g. "10:00-22:00", or "-" for a day off.
 */
data class TimePeriod(private val period: String) : Serializable {
    /**
     * Returns the text unchanged, e.g. "10:00-22:00".
     */
    override fun toString(): String = period
}

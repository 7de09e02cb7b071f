package com.norneno.data.dto.foods

/**
 * The days on which a food is sold, as the server names them.
 */
data class DaysOfWeek(val days: List<String>)

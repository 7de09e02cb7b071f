package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * An order of the client's history. timestampCountdown (Unix seconds) and minutesToDone give the
 * countdown to the order being ready.
 */
data class Order(
    @SerializedName("id") val id: String,
    @SerializedName("number") val number: Int?,
    @SerializedName("status") val status: String?,
    @SerializedName("date_creation") val date: Date?,
    @SerializedName("sum") val sum: Double?,
    @SerializedName("timestamp_countdown") val timestampCountdown: String?,
    @SerializedName("minutes_to_done") val minutesToDone: String?,
)

package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

/**
 * The message to show the client once an order is sent.
 */
data class MessageSettings(
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?,
)

/*
 * Holds a notification parsed from JSON: an id, a creation date, an optional title and a message,
 * Serializable so it can be passed as a whole.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("date_creation") val date: Date,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String,
) : Serializable

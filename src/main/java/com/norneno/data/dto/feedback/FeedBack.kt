/*
 * One feedback entry: its text, positive or negative status, the order it concerns, photo and
 * reply. date_creation goes through the Date adapter that ResponseHandler's Gson registers.
 */
package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FeedBack(
    @SerializedName("id") val id: Int,
    @SerializedName("text") val text: String?,
    @SerializedName("status") val status: FeedBackType?,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("photo") val photo: String?,
    @SerializedName("answer") val answer: String?,
    @SerializedName("date_creation") val date: Date?,
)

package com.norneno.data.dto.feedback

import com.google.gson.annotations.SerializedName

/**
 * Sent as the lower-case name ("positive", "negative").
 */
enum class FeedBackType {
    /**
     * An unknown status parses to null, which FeedBack.status allows.
     */
    @SerializedName("positive") POSITIVE,
    @SerializedName("negative") NEGATIVE,
}

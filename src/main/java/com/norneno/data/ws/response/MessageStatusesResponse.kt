/*
 * Server answer listing Status entries, each pairing a message id with its status string.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class MessageStatusesResponse : BaseResponse<List<MessageStatusesResponse.Status>>() {
    class Status {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("status")
        var status: String? = null
    }
}

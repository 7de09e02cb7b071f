package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import java.util.Date

class GetChatResponse : BaseResponse<List<GetChatResponse.Message>>() {
    /**
     * A chat message; fromClient is false for the restaurant's answers, status is "sent" or "read".
     */
    class Message {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("text")
        var text: String? = null

        @SerializedName("image")
        var image: String? = null

        /**
         * Defaults to true, so a message without this field counts as the client's own.
         */
        @SerializedName("from_client")
        var fromClient: Boolean = true

        /**
         * Null when the answer carries no status.
         */
        @SerializedName("status")
        var status: String? = null

        @SerializedName("date_creation")
        var date: Date? = null
    }
}

/*
 * Reply carrying a status and a session id; sessionId reads through to data and is null when
 * absent, and isSuccess needs a status of exactly "success".
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendStaticResponse : BaseResponse<SendStaticResponse.Data>() {

    class Data {

        @SerializedName("status")
        var status: String? = null

        @SerializedName("session_id")
        var sessionId: String? = null
    }

    val sessionId: String?
        get() = data?.sessionId

    val isSuccess: Boolean
        get() = "success" == data?.status
}

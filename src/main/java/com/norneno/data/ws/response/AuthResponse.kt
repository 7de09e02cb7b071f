/*
 * Server answer carrying the session id; auth is only another name for data.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class AuthResponse : BaseResponse<AuthResponse.Data>() {
    val auth: Data?
        get() = data

    class Data {
        @SerializedName("session_id")
        var sessionId: String? = null
    }
}

package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to an authorization request: "success" once the confirmation code has been sent.
 */
class AuthorizationResponse : BaseResponse<AuthorizationResponse.Data>() {
    /**
     * False for any other status, and when data or status is null.
     */
    val isSuccess: Boolean
        get() = "success" == data?.status

    class Data {
        @SerializedName("status")
        var status: String? = null
    }
}

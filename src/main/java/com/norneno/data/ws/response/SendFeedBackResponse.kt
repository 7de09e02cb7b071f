/*
 * Reply to sending feedback; success means data is present and its status equals "success",
 * case-sensitively.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendFeedBackResponse : BaseResponse<SendFeedBackResponse.Data>() {
    class Data {

        @SerializedName("status")
        var status: String? = null
    }

    val isSuccess : Boolean get() = "success" == data?.status
}

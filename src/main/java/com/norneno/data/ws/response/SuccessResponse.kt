/*
 * Server acknowledgement; isSuccess is true only when data.status is "success", and false when
 * data is null.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SuccessResponse : BaseResponse<SuccessResponse.Data>() {
    val isSuccess: Boolean
        get() = "success" == data?.status

    class Data {
        @SerializedName("status")
        var status: String? = null
    }
}

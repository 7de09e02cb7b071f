/*
 * Reply to an order cancel request; isSuccess holds only when data.status equals "success"
 * exactly, so missing data gives false.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class CancelOrderResponse : BaseResponse<CancelOrderResponse.Data>() {
    class Data {

        @SerializedName("status")
        var status: String? = null
    }

    val isSuccess: Boolean
        get() = "success" == data?.status
}

/*
 * Parses the reply to a favorite update; isSuccess is true only when the payload status equals
 * "success" exactly, case included.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class UpdateFavoriteResponse : BaseResponse<UpdateFavoriteResponse.Data?>() {
    val isSuccess: Boolean
        get() = "success" == data?.status

    class Data {
        @SerializedName("status")
        var status: String? = null
    }
}

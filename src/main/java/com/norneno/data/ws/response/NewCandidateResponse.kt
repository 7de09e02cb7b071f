/*
 * Reply to submitting a new candidate; isSuccess is true only for a status of exactly "success",
 * and false when data is missing.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class NewCandidateResponse : BaseResponse<NewCandidateResponse.Data>() {
    class Data {

        @SerializedName("status")
        var status: String? = null

    }
    val isSuccess: Boolean
        get() = "success" == data?.status

}

/*
 * Reply to saving an address, with a status, the new address id and a timestamp defaulting to 0;
 * isSuccess only checks that data exists, not the status value.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class SendAddressResponse : BaseResponse<SendAddressResponse.Data>() {
    class Data {

        @SerializedName("status")
        var status: String? = null

        @SerializedName("address_id")
        var addressId: Int? = null

        @SerializedName("timestamp")
        var timestamp = 0
    }
    val isSuccess: Boolean get() = data != null
}

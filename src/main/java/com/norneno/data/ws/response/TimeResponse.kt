/*
 * Holds a server reply carrying a single time difference, which stays 0 when the key is absent.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName

class TimeResponse : BaseResponse<TimeResponse.Data?>() {
    class Data {
        @SerializedName("difference_in_time")
        val differenceInTime: Long = 0
    }
}

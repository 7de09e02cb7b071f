/*
 * Reply carrying geocoding protocol settings for forward search and reverse lookup; protocols just
 * exposes data and is null when the reply has none.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.geolocation.GeoProtocol
import com.google.gson.annotations.SerializedName

class GeocodingProtocolResponse : BaseResponse<GeocodingProtocolResponse.Data>() {

    class Data {

        @SerializedName("search")
        var search: GeoProtocol? = null

        @SerializedName("reverse")
        var reverse: GeoProtocol? = null
    }

    val protocols: Data?
        get() = data
}

package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

/**
 * How to reach a geocoder: its full URL, the method and the headers to send.
 */
data class GeoProtocol(
    @SerializedName("url") val url: String?,
    @SerializedName("method") val method: HttpMethod?,
    @SerializedName("headers") val headers: Map<String, String>?,
)

/*
 * The request method a GeoProtocol names, read from "GET" or "POST".
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName

enum class HttpMethod {
    @SerializedName("GET") GET,
    @SerializedName("POST") POST,
}

/*
 * A latitude and longitude pair as floats; either may be null.
 */
package com.norneno.data.dto.geolocation

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeoCoordinates(
    @SerializedName("latitude") val latitude: Float?,
    @SerializedName("longitude") val longitude: Float?,
) : Serializable

/*
 * A pickup point parsed by Gson from the keys id, name, address, phone and coordinates; only phone
 * and coordinates are declared nullable.
 */
package com.norneno.data.dto.pickup

import com.norneno.data.dto.geolocation.GeoCoordinates
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PickupAddress(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("coordinates") val coordinates: GeoCoordinates?,
) : Serializable

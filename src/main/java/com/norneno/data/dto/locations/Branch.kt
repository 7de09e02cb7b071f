/*
 * A branch of a city with its phone, opening week and pickup addresses. Only id and name are
 * declared non-null. work_time is parsed by the registered WorkTime serializer.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Branch(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String?,
    @SerializedName("work_time") val workTime: WorkTime?,
    @SerializedName("pickup_addresses") val pickupAddresses: List<PickupAddress>?,
) : Serializable

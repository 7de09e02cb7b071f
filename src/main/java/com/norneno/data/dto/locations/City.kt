package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

/**
 * A city of the chain with its branches; timeZone is an id such as "Asia/Irkutsk".
 */
data class City(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("chain_id") val chainId: Int,
    @SerializedName("time_zone") val timeZone: String?,
    @SerializedName("branches") val branches: List<Branch>?,
)

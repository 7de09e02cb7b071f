/*
 * The about screen's data. Work time and social networks are parsed by the serializers that
 * ResponseHandler's Gson registers.
 */
package com.norneno.data.dto.about

import com.google.gson.annotations.SerializedName

data class About(
    @SerializedName("information") val information: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("work_time") val workTime: AboutWorkTime?,
    @SerializedName("social_networks") val socialNetworks: SocialNetwork?,
)

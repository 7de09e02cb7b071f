/*
 * One name and value pair of requisites, both nullable as sent.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class Requisites(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?,
)

package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName

/**
 * The 3-D Secure page to open for an online payment, with the form fields to post to it.
 */
data class D3S(
    @SerializedName("url") val url: String?,
    @SerializedName("params") val params: Map<String, String>?,
)

/*
 * A document's name and URL as the server sends them; either may be null.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class Document(
    @SerializedName("name") val name: String?,
    @SerializedName("url") val url: String?,
)

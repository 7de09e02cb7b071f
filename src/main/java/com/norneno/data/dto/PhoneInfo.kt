/*
 * Holds a phone number from JSON together with the id of its format; both may be null.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

data class PhoneInfo(
    @SerializedName("format_id") val formatId: String?,
    @SerializedName("number") val number: String?
)

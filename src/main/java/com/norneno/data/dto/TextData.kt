/*
 * Describes one text field from JSON: its name, whether it is required, its length, its value
 * type, an optional value and whether it is shown as a spinner.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TextData(
    @SerializedName("name") val name: String,
    @SerializedName("required") val required: Boolean = false,
    @SerializedName("length") val length: Int = 0,
    @SerializedName("type") val type: TextDataType? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("is_spinner") val isSpinner: Boolean = false,
) : Serializable

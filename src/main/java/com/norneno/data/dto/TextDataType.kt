/*
 * Lists the value kinds a text field can declare; note that the JSON key "bool" maps to BOOLEAN.
 */
package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

enum class TextDataType {
    @SerializedName("string")STRING,
    @SerializedName("integer") INTEGER,
    @SerializedName("bool") BOOLEAN,
    @SerializedName("phone") PHONE,
    @SerializedName("email") EMAIL,
}

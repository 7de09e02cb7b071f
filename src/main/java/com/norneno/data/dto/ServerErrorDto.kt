package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import utils.ResourceText

/**
 * variables is mutable and may be null when the error carries no extra values.
 */
data class ServerErrorDto(
    @SerializedName("code") val code: Int,
    @SerializedName("description") val description: String?,
    @SerializedName("variables") var variables: VariablesError?
) {

    // Message looked up by a key built from the error code
    val serverMessage: String
        get() {
            // For code 404 the key is "server_error_404"; the text depends on such a key existing
            // for each code.
            return  ResourceText.getLocalizedString("server_error_$code")
        }
}

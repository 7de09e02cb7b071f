/*
 * Server answer about the client; Gson fills Data field by field from the JSON data object and
 * keeps each initializer for a missing key.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Gender
import com.google.gson.annotations.SerializedName

class ClientResponse : BaseResponse<ClientResponse.Data>() {
    /**
     * The signed-in client. accessToken is the client's own token, sent back on each request.
     */
    class Data {
        /**
         * 0 when the key is missing.
         */
        @SerializedName("id")
        var id: Int = 0

        @SerializedName("name")
        var name: String? = null

        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("email")
        var email: String? = null

        /**
         * Kept as the raw string the server sends; nothing here parses it.
         */
        @SerializedName("date_of_birth")
        var dateOfBirth: String? = null

        /**
         * Gson maps the string onto a Gender constant and gives null for a value it doesn't know.
         */
        @SerializedName("gender")
        var gender: Gender? = null

        @SerializedName("access_token")
        var accessToken: String? = null
    }
}

/*
 * Gson fills Data from the JSON data object and each Operation from one entry of its operations
 * array.
 */
package com.norneno.data.ws.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The client's bonus balance and a page of bonus operations, newest first.
 */
class ClientBonusesResponse : BaseResponse<ClientBonusesResponse.Data>() {
    class Data {
        /**
         * Stays 0.0 when the key is absent, since Gson builds Data through its no-arg constructor
         * and keeps initializers.
         */
        @SerializedName("balance")
        var balance: Double = 0.0

        /**
         * Null rather than empty when the answer has no operations key.
         */
        @SerializedName("operations")
        var operations: List<Operation>? = null
    }

    class Operation {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("amount")
        var amount: Double = 0.0

        @SerializedName("description")
        var description: String? = null

        @SerializedName("date_creation")
        var date: Date? = null
    }
}

/*
 * Wraps the server's reply to sending an order and exposes fields of the nested Data payload
 * through getters. All of them tolerate a missing payload except orderId.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.google.gson.annotations.SerializedName

class SendWebOrderResponse : BaseResponse<SendWebOrderResponse.Data?>() {
    fun get3DS(): D3S? = data?.d3s

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    /**
     * Throws NullPointerException when the reply has no data payload, unlike the other getters
     * here.
     */
    val orderId: String
        get() = data!!.orderId

    /**
     * The Float read from JSON is widened to Double; a null value stays null.
     */
    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()

    /**
     * False both when the payload is missing and when completed is false.
     */
    val isCompleted: Boolean
        get() = data?.completed == true

    class Data {
        @SerializedName("id")
        var orderId: String = "0"

        @SerializedName("completed")
        var completed: Boolean = false

        @SerializedName("3DS")
        var d3s: D3S? = null

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null
    }
}

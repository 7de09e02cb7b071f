/*
 * Reply to placing an order, exposing the order number, order id, amount to pay and message
 * settings read from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.google.gson.annotations.SerializedName

class SendOrderResponse : BaseResponse<SendOrderResponse.Data>() {

    class Data {
        @SerializedName("number")
        var number = 0

        @SerializedName("id")
        var orderId = 0

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null
    }

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    val number: Int?
        get() = data?.number

    /**
     * Unlike the other accessors this one asserts that data exists and throws NullPointerException
     * when it is absent, so check isError or data first.
     */
    val orderId: Int
        get() = data!!.orderId

    /**
     * Widens the Float to Double, so 12.5f becomes 12.5; null stays null.
     */
    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()
}

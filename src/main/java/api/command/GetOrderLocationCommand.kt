/*
 * Requests the location of a single order. The order id is sent in the JSON body under order_id,
 * and ResponseHandler converts the reply into an OrderLocationResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.OrderLocationResponse
import com.google.gson.JsonObject

class GetOrderLocationCommand constructor(
    private val orderId: String
) : BaseCommand<OrderLocationResponse>(OrderLocationResponse::class.java) {

    override fun execute(): OrderLocationResponse {
        val jsonObject = JsonObject().apply {
            addProperty("order_id", orderId)
        }
        val api = getApi()
        val callResult = api.getOrderLocation(jsonObject)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, OrderLocationResponse::class.java)
    }
}

/*
 * Fetches the history page of one order by sending its id as order_id in the JSON body, then
 * ResponseHandler turns the reply into an OrderHistoryResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.OrderHistoryResponse
import java.io.IOException
import request.*

class OrderHistoryCommand(private val orderId: String) : BaseCommand<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        val jsonParams = JsonParams()
        jsonParams.putString("order_id", orderId)

        val response = getApi().getOrderHistoryPage(jsonParams).execute()
        return ResponseHandler.handleApiResponse(response, OrderHistoryResponse::class.java)
    }
}

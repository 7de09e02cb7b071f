/*
 * Sends the prepared order JSON synchronously and maps the reply to SendOrderResponse through
 * ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SendOrderResponse
import request.JsonParams

class SendOrderCommand(private val order: JsonParams) :
        BaseCommand<SendOrderResponse>(SendOrderResponse::class.java) {

    override fun execute(): SendOrderResponse {
        val call = getApi().sendOrder(order)
        return ResponseHandler.handleApiResponse(call.execute(), SendOrderResponse::class.java)
    }
}

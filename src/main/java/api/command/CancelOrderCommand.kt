package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.CancelOrderResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to cancel an existing order.
 * Sends a request to the server to cancel a specific order by its ID.
 *
 * @param orderId The ID of the order to be cancelled
 */
class CancelOrderCommand(private val orderId: String) :
    BaseCommand<CancelOrderResponse>(CancelOrderResponse::class.java) {

    /**
     * Executes the command by sending a cancel order request to the server.
     * Constructs the request parameters with the order ID and handles
     * the response mapping to the CancelOrderResponse model.
     */
    @Throws(IOException::class)
    override fun execute(): CancelOrderResponse {
        // The order ID is sent as a string exactly as given.
        val params = JsonObject().apply {
            addProperty("order_id", orderId)
        }
        // Synchronous call; network failures surface as IOException.
        val response = getApi().cancelOrder(params).execute()
        return ResponseHandler.handleApiResponse(response, CancelOrderResponse::class.java)
    }
}

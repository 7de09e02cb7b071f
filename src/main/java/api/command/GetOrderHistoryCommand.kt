package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.OrderHistoryResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to fetch the user's order history.
 * Supports pagination through last_receive_id and limit parameters.
 *
 * @param lastId ID of the last received order for pagination, or null for the first page
 * @param limit Maximum number of orders to fetch in a single request
 */
class GetOrderHistoryCommand(
    private val lastId: String?,
    private val limit: Int
) : BaseCommand<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    /**
     * Executes the command by sending a request to fetch order history.
     * Constructs the request parameters and handles the response mapping
     * to the OrderHistoryResponse model.
     */
    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        // A null lastId is still added, as a JSON null, so the first page sends "last_receive_id":
        // null rather than leaving the key out.
        val params = JsonObject().apply {
            addProperty("limit", limit)
            addProperty("last_receive_id", lastId)
        }

        val httpRequest = getApi().getOrderHistory(params)
        // Blocks the calling thread until the server answers, so this must not run on the main
        // thread.
        val response = httpRequest.execute()
        // Any IOException from the network call passes straight to the caller.
        return ResponseHandler.handleApiResponse(response, OrderHistoryResponse::class.java)
    }
}

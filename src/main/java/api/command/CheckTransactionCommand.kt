package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to verify the status of a payment transaction.
 *
 * @param orderId The order ID to check transaction status for
 */
class CheckTransactionCommand(private val orderId: String) :
    BaseCommand<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

    /**
     * Executes the command by requesting the transaction status for the order.
     */
    @Throws(IOException::class)
    override fun execute(): SendWebOrderResponse {
        // Blocks until the transaction status returns; polling, if any, belongs to the caller.
        val params = JsonObject().apply {
            addProperty("order_id", orderId)
        }

        // The result is mapped to SendWebOrderResponse, the same type used for order submission.
        val response = getApi().checkTransaction(params).execute()
        return ResponseHandler.handleApiResponse(response, SendWebOrderResponse::class.java)
    }
}

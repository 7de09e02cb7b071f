/*
 * Loads order feedbacks from the main API without any request parameters and passes the raw
 * response to ResponseHandler to build an OrderFeedBackResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.OrderFeedBackResponse
import java.io.IOException

class OrderFeedbackCommand : BaseCommand<OrderFeedBackResponse>(OrderFeedBackResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderFeedBackResponse {
        val response = getApi().getOrderFeedbacks().execute()
        return ResponseHandler.handleApiResponse(response, OrderFeedBackResponse::class.java)
    }
}

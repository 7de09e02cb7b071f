/*
 * Submits feedback text for an order along with a status. The FeedBackType constant's name is
 * lowercased to form the status field, and the reply becomes a SendFeedBackResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.ws.response.SendFeedBackResponse
import com.google.gson.JsonObject
import java.util.Locale

class SendFeedBackCommand constructor(
    private val text: String,
    private val status: FeedBackType,
    private val orderId: String
) : BaseCommand<SendFeedBackResponse>(SendFeedBackResponse::class.java) {

    override fun execute(): SendFeedBackResponse {
        // Locale.US makes the lowercasing independent of the device language, so a name such as
        // ABC_DEF is always sent as abc_def.
        val feedbackName = status.name.lowercase(Locale.US)
        val jsonObject = JsonObject().apply {
            addProperty("text", text)
            addProperty("status", feedbackName)
            addProperty("order_id", orderId)
        }
        val api = getApi()
        val callResult = api.submitFeedback(jsonObject)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SendFeedBackResponse::class.java)
    }
}

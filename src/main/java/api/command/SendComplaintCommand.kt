package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to submit a complaint.
 *
 * @param feedbackId The ID of the feedback the complaint refers to
 * @param message The text of the complaint
 */
class SendComplaintCommand(
    private val feedbackId: Int,
    private val message: String
) : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    /**
     * Executes the command by sending the complaint to the server.
     */
    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        // The complaint text is sent exactly as given; an empty message is not rejected here.
        val params = JsonObject().apply {
            addProperty("feedback_id", feedbackId)
            addProperty("message", message)
        }

        val httpRequest = getApi().sendComplaint(params)
        // Blocks until the server answers; IOException passes to the caller.
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, SuccessResponse::class.java)
    }
}

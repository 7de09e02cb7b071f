/*
 * Posts the given JSON as a chat message and maps the reply to SuccessResponse through
 * ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse
import request.JsonParams

class SendMessageCommand(private val jsonObject: JsonParams) :
        BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val call = getApi().sendChatMessage(jsonObject)
        val response = call.execute()

        return ResponseHandler.handleApiResponse(response, SuccessResponse::class.java)
    }

}

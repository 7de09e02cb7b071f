/*
 * Posts the given JSON to getChat synchronously and maps the reply to GetChatResponse through
 * ResponseHandler, with no further processing.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.GetChatResponse
import request.JsonParams

class GetChatCommand(private val jsonObject: JsonParams) :
        BaseCommand<GetChatResponse>(GetChatResponse::class.java) {

    override fun execute(): GetChatResponse {
        val call = getApi().getChat(jsonObject)
        val response = call.execute()
        return ResponseHandler.handleApiResponse(response, GetChatResponse::class.java)
    }

}

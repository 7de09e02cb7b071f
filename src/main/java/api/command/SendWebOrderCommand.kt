/*
 * Passes the action string and JSON body to sendWebOrder synchronously and maps the reply to
 * SendWebOrderResponse through ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SendWebOrderResponse
import request.JsonParams

class SendWebOrderCommand(private val action: String,
                          private val jsonObject: JsonParams) :
        BaseCommand<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

    override fun execute(): SendWebOrderResponse {
        val call = getApi().sendWebOrder(action, jsonObject)
        val response = call.execute()
        return ResponseHandler.handleApiResponse(response, SendWebOrderResponse::class.java)
    }

}

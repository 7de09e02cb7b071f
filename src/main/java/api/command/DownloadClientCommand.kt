/*
 * Requests the client download for one email address. The address goes into a one-field JSON body,
 * the call is executed, and ResponseHandler maps the reply to a SuccessResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse
import com.google.gson.JsonObject

class DownloadClientCommand constructor(
    private val email: String
) : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val body = JsonObject().apply {
            addProperty("email", email)
        }
        val api = getApi()
        val callResult = api.clientDownload(body)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SuccessResponse::class.java)
    }
}

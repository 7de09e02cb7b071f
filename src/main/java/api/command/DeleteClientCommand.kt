/*
 * Sends a client-deletion request with no body and returns the server's reply, which
 * ResponseHandler turns into a SuccessResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse

class DeleteClientCommand : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val api = getApi()
        val callResult = api.deleteClient()
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SuccessResponse::class.java)
    }
}

/*
 * Sends the given JSON body to the authorize call synchronously and turns the raw reply into an
 * AuthorizationResponse through ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.AuthorizationResponse
import request.JsonParams

class AuthorizationCommand(private val body: JsonParams) :
        BaseCommand<AuthorizationResponse>(AuthorizationResponse::class.java) {

    override fun execute(): AuthorizationResponse {
        val call = getApi().authorize(body)
        val response = call.execute()
        return ResponseHandler.handleApiResponse(response, AuthorizationResponse::class.java)
    }
}

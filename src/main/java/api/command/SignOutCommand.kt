/*
 * Signs out on the server and clears the stored session id, but only when the response carries
 * data, otherwise the session id is kept.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.ClientResponse
import prefs.AuthStorage

class SignOutCommand : BaseCommand<ClientResponse>(ClientResponse::class.java) {

    override fun execute(): ClientResponse {
        val call = getApi().signOut()
        val response = ResponseHandler.handleApiResponse(call.execute(), ClientResponse::class.java)
        if (response.data != null) AuthStorage.saveSessionId(null)
        return response
    }
}

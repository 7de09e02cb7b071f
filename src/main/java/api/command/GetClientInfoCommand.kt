package api.command

import app.api.ResponseHandler
import prefs.AuthStorage
import com.norneno.data.ws.response.ClientResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to fetch client profile information.
 * Updates the local storage with fresh data when available.
 */
class GetClientInfoCommand : BaseCommand<ClientResponse>(ClientResponse::class.java) {

    /**
     * Provides a unique cache key for client information based on the authenticated client's ID.
     * This ensures proper caching for each client account.
     */
    override val cacheKey: String
        get() = "ClientCommand" + AuthStorage.getClientId()

    /**
     * Executes the command by sending a request to fetch client information.
     * Includes the timestamp and updates local storage
     * with fresh data on successful, non-cached responses.
     */
    @Throws(IOException::class)
    override fun execute(): ClientResponse {
        val params = JsonObject()
            .apply {
                addProperty("timestamp", getTimestamp())
            }

        val httpRequest = getApi().getClientInfo(params)
        val response = httpRequest.execute()
        val clientResponse = ResponseHandler.handleApiResponse(response, ClientResponse::class.java)

        // Only fresh, successful data replaces stored client data, so a cached copy never
        // overwrites newer saved data.
        if (!clientResponse.isCache && !clientResponse.isError) {
            // Data may be null even on success and is stored as is.
            AuthStorage.saveClientData(clientResponse.data)
        }

        return clientResponse
    }
}

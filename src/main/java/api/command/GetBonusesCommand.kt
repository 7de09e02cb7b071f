package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.ClientBonusesResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to fetch client bonuses information from the server.
 * Supports pagination through limit and last ID parameters.
 *
 * @param limit Maximum number of bonus transactions to return
 * @param lastId ID of the last transaction for pagination
 */
class GetBonusesCommand(
    private val limit: Int,
    private val lastId: String?
) : BaseCommand<ClientBonusesResponse>(ClientBonusesResponse::class.java) {

    /**
     * Provides a unique cache key for bonuses data based on pagination parameters.
     * This ensures proper caching of different bonus pages.
     */
    override val cacheKey: String
        get() = "GetBonusesCommand_" + limit + lastId

    /**
     * Executes the command by sending a request to fetch bonus information.
     * Converts the response to a ClientBonusesResponse object.
     */
    @Throws(IOException::class)
    override fun execute(): ClientBonusesResponse {
        val params = JsonObject().apply {
            addProperty("limit", limit)
            addProperty("last_receive_id", lastId)
            // Sends the command timestamp, which stays 0 unless set before execute.
            addProperty("timestamp", getTimestamp())
        }

        val httpRequest = getApi().getBonuses(params)
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, ClientBonusesResponse::class.java)
    }
}

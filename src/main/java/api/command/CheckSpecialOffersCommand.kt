package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.OffersIdsResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to check special offers for the given action.
 *
 * Sends the offer identifiers along with an action and returns
 * the offer IDs from the server's response.
 *
 * @param action The action for which the offers are checked.
 * @param offersIds List of offer identifiers.
 */
class CheckSpecialOffersCommand(
    private val action: String,
    private val offersIds: List<String>
) : BaseCommand<OffersIdsResponse>(OffersIdsResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OffersIdsResponse {
        // An empty list still sends an empty "offers_ids" array, and the order of the list is
        // kept.
        val params = JsonObject().apply {
            add("offers_ids", JsonArray().apply {
                offersIds.forEach { add(it) }
            })
        }

        // The action is passed to the api separately from the JSON body.
        val response = getApi().checkSpecialOfferAction(action, params).execute()
        return ResponseHandler.handleApiResponse(
            response = response,
            responseClass = OffersIdsResponse::class.java
        )
    }
}

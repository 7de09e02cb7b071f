package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.GetPromoOfferResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to retrieve information about a promotional code.
 *
 * @param promocode The promotional code entered by the user
 */
class GetPromoOfferCommand(private val promocode: String) :
    BaseCommand<GetPromoOfferResponse>(GetPromoOfferResponse::class.java) {

    /**
     * Executes the command by sending the promotional code to the server.
     */
    @Throws(IOException::class)
    override fun execute(): GetPromoOfferResponse {
        // The code is sent exactly as entered, without trimming or case changes.
        val params = JsonObject().apply {
            addProperty("promo_code", promocode)
        }

        // Blocks until the server responds or the call throws an IOException.
        val response = getApi().getPromoOffer(params).execute()
        return ResponseHandler.handleApiResponse(response, GetPromoOfferResponse::class.java)
    }
}

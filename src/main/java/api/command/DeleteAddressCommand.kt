package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SendAddressResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to delete a saved delivery address.
 *
 * @param addressId The ID of the address to delete
 */
class DeleteAddressCommand(private val addressId: Int) :
    BaseCommand<SendAddressResponse>(SendAddressResponse::class.java) {

    /**
     * Executes the command by sending a delete request to the server.
     */
    @Throws(IOException::class)
    override fun execute(): SendAddressResponse {
        val params = JsonObject().apply {
            // The address ID is sent as a JSON number.
            addProperty("address_id", addressId)
        }
        // Deletion returns the same response type as saving an address.
        val response = getApi().deleteAddress(params).execute()
        return ResponseHandler.handleApiResponse(response, SendAddressResponse::class.java)
    }
}

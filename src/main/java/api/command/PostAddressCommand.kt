/*
 * Sends an address to the API, passing the address's own actionType as the first argument of
 * sendAddress together with the full Address object, and returns the parsed SendAddressResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse

class PostAddressCommand constructor(
    private val address: Address
) : BaseCommand<SendAddressResponse>(SendAddressResponse::class.java) {

    override fun execute(): SendAddressResponse {
        val api = getApi()
        val callResult = api
            .sendAddress(address.actionType, address)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SendAddressResponse::class.java)
    }
}

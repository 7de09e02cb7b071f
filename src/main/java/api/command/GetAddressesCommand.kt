/*
 * Fetches the address list by sending the current timestamp in a JSON body. The reply is parsed as
 * AddressesResponse, and the cache key depends on both the branch and the city.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.AddressesResponse
import com.google.gson.JsonObject

class GetAddressesCommand : BaseCommand<AddressesResponse>(AddressesResponse::class.java) {

    /**
     * Both ids are appended, so the same branch gets a different key for each city.
     */
    override val cacheKey: String get() {
        return "GetAddressesCommand_${getBranchId()}${getCityId()}}"
    }

    override fun execute(): AddressesResponse {
        val jsonObject = JsonObject().apply {
            addProperty("timestamp", getTimestamp())
        }
        val api = getApi()
        val callResult = api.getAddresses(jsonObject)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, AddressesResponse::class.java)
    }
}

/*
 * Requests locations from the settings API with a timestamp parameter and passes the raw response
 * to ResponseHandler, which turns it into a LocationsResponse.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.LocationsResponse
import java.io.IOException
import request.*

open class LocationsCommand : BaseCommand<LocationsResponse>(LocationsResponse::class.java) {

    // Constant, so every instance shares one key.
    override val cacheKey: String get() = "getLocations"

    @Throws(IOException::class)
    override fun execute(): LocationsResponse {
        val jsonParams = JsonParams()
        jsonParams.putNumber("timestamp", getTimestamp())
        val response = getSettingsApi().getLocations(jsonParams).execute()
        return ResponseHandler.handleApiResponse(response, LocationsResponse::class.java)
    }
}

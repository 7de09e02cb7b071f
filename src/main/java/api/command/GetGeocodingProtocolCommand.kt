/*
 * Loads the geocoding protocol settings from the API and stores their protocols in AppConfig,
 * where GeoRequestCommand's factories read the HTTP method.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.GeocodingProtocolResponse
import prefs.AppConfig

class GetGeocodingProtocolCommand : BaseCommand<GeocodingProtocolResponse>(GeocodingProtocolResponse::class.java) {

    override fun execute(): GeocodingProtocolResponse {
        val api = getApi()
        val callResult = api
            .getGeocodingProtocol()
            .execute()
        // Error responses leave the stored protocols untouched; the response is returned to the
        // caller in both cases.
        return ResponseHandler.handleApiResponse(callResult, GeocodingProtocolResponse::class.java)
            .also { if (!it.isError) AppConfig.setGeocodingProtocol(it.protocols) }
    }
}

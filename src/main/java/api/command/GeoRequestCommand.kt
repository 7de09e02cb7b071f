/*
 * Sends a geocoding request to a URL taken from configuration and wraps the raw response body in a
 * GeoResponse. The Factory functions read the URL, headers and HTTP method for reverse lookups and
 * searches from AppConfig. They also decide which JSON object feeds the query string and which
 * feeds the form map. execute then adds a User-Agent for Nominatim hosts and dispatches by method.
 * Unlike the sibling commands, its reply is not passed through ResponseHandler.handleApiResponse.
 */
package api.command

import com.norneno.data.dto.geolocation.HttpMethod
import com.norneno.data.ws.response.GeoResponse
import com.google.gson.JsonObject
import util.JsonMapper
import agent.UserAgentProvider
import prefs.AppConfig
import java.io.IOException

class GeoRequestCommand constructor(
    private val url: String?,
    private val query: JsonObject,
    private val headers: Map<String, String>?,
    private val mapObject: JsonObject,
    private val httpMethod: HttpMethod
) : TimestampedCommand<GeoResponse>(GeoResponse::class.java) {

    override fun execute(): GeoResponse {
        // The User-Agent is added only when the URL contains the Nominatim host and headers is
        // non-null. Adding the pair builds a new map and replaces any existing User-Agent value.
        // With null headers the result stays null, and orEmpty below sends no headers at all.
        val resultHeaders = if (url?.contains("nominatim.openstreetmap") == true) {
            headers?.let {
                it + Pair("User-Agent", UserAgentProvider.getUserAgent())
            }
        } else {
            headers
        }

        val api = getApi()

        val response = when (httpMethod) {
            // GET sends query as URL parameters and POST sends mapObject as the form map, so the
            // other object is ignored. url must be non-null here, otherwise a NullPointerException
            // is thrown before any request is made.
            HttpMethod.GET -> api.getUrl(url!!, JsonMapper.toMap(query), resultHeaders.orEmpty())
                .execute()
            HttpMethod.POST -> api.postUrl(url!!, resultHeaders.orEmpty(), JsonMapper.toMap(mapObject))
                .execute()
        }
        // A failed call has no body and is reported as an IOException with its HTTP status.
        return GeoResponse(response.body() ?: throw IOException("HTTP ${response.code()} ${response.message()}"))
    }

    companion object Factory {
        fun reverse(query: JsonObject): GeoRequestCommand {
            // Falls back to POST when no protocol is stored or it has no reverse entry.
            val httpMethod = AppConfig.geocodingProtocol()?.reverse?.method ?: HttpMethod.POST

            return when (httpMethod) {
                // For GET the same query object is passed as both query and mapObject, but execute
                // reads only query on this branch.
                HttpMethod.GET -> GeoRequestCommand(
                    AppConfig.reverseUrl(),
                    query,
                    AppConfig.reverseHeaders() ?: emptyMap(),
                    query,
                    httpMethod
                )
                // For POST the lookup data travels as the form map, and the query-string object
                // stays empty.
                HttpMethod.POST -> GeoRequestCommand(
                    AppConfig.reverseUrl(),
                    JsonObject(),
                    AppConfig.reverseHeaders() ?: emptyMap(),
                    query,
                    httpMethod
                )
            }
        }

        fun search(query: JsonObject): GeoRequestCommand {
            // Falls back to POST when no protocol is stored or it has no search entry.
            val httpMethod = AppConfig.geocodingProtocol()?.search?.method ?: HttpMethod.POST

            return when (httpMethod) {
                // Unlike a reverse GET, a search GET leaves mapObject empty; in either case
                // execute uses only the object that matches the method.
                HttpMethod.GET -> GeoRequestCommand(
                    AppConfig.searchUrl(),
                    query,
                    AppConfig.searchHeaders() ?: emptyMap(),
                    JsonObject(),
                    httpMethod
                )
                HttpMethod.POST -> GeoRequestCommand(
                    AppConfig.searchUrl(),
                    JsonObject(),
                    AppConfig.searchHeaders() ?: emptyMap(),
                    query,
                    httpMethod
                )
            }
        }
    }
}

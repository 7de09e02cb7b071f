/*
 * Sends a JsonParams body built by the caller unchanged to the favorite-update endpoint and
 * converts the reply into an UpdateFavoriteResponse through ResponseHandler, so the caller decides
 * every field.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.UpdateFavoriteResponse
import java.io.IOException
import request.JsonParams

class UpdateFavoriteCommand(private val body: JsonParams) : BaseCommand<UpdateFavoriteResponse>(UpdateFavoriteResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): UpdateFavoriteResponse {
        val response = getApi().updateFavoriteItems(body).execute()
        return ResponseHandler.handleApiResponse(response, UpdateFavoriteResponse::class.java)
    }
}

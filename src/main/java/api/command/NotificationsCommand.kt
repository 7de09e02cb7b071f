/*
 * Fetches a page of notifications from the main API, sending a timestamp, the last received id and
 * a limit, and converts the reply through ResponseHandler.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.NotificationResponse
import java.io.IOException
import request.*

class NotificationsCommand(private val lastId: String?, private val limit: Int) : BaseCommand<NotificationResponse>(NotificationResponse::class.java) {

    override val cacheKey: String get() {
        // Joined with no separator: lastId "a7" and limit 20 give "GetNotificationsCommand_a720",
        // and a null lastId becomes the text "null".
        return "GetNotificationsCommand_" + lastId + limit
    }

    @Throws(IOException::class)
    override fun execute(): NotificationResponse {
        val api = getApi()
        val jsonParams = JsonParams()
        jsonParams.putNumber("timestamp", getTimestamp())
        jsonParams.putString("last_receive_id", lastId)
        jsonParams.putNumber("limit", limit)

        val response = api.getNotifications(jsonParams).execute()
        return ResponseHandler.handleApiResponse(response, NotificationResponse::class.java)
    }
}

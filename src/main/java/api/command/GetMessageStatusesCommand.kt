package api.command

import app.api.ResponseHandler
import com.norneno.data.dto.chat.MessageStatusBody
import com.norneno.data.ws.response.MessageStatusesResponse
import java.io.IOException

/**
 * Command to fetch chat message statuses for multiple messages in a single request.
 *
 * @param messageIds Message identifiers.
 */
class GetMessageStatusesCommand(private val messageIds: MessageStatusBody) : BaseCommand<MessageStatusesResponse>(MessageStatusesResponse::class.java) {

        /**
         * The body object is passed to the api directly, not wrapped in a JsonObject like other
         * commands.
         */
        @Throws(IOException::class)
        override fun execute(): MessageStatusesResponse {
            val httpRequest = getApi().getMessageStatuses(messageIds)
            // Synchronous; run it off the main thread.
            val response = httpRequest.execute()
            return ResponseHandler.handleApiResponse(response, MessageStatusesResponse::class.java)
        }
    }

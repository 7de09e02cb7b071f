/*
 * Requests a page of feedbacks, at most limit entries after lastId, and returns them sorted by
 * ascending id.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.dto.feedback.FeedbackFor
import com.norneno.data.ws.response.FeedBackResponse
import feedback.UserType
import request.*

class GetFeedBacksCommand(private val userType: UserType,
                          private val limit: Int,
                          private val lastId: String?) :
        BaseCommand<FeedBackResponse>(FeedBackResponse::class.java) {

    override fun execute(): FeedBackResponse {
        val body = JsonParams().apply {
            putInt("limit", limit)
            putString("last_receive_id", lastId)
            putInt("timestamp", getTimestamp())

            // A feedback user asks only for client feedback, and any other user type asks for all.
            val id = if (userType == UserType.FEEDBACK_USER) {
                FeedbackFor.CLIENT.lowerName
            } else {
                FeedbackFor.ALL.lowerName
            }
            putString("type", id)
        }
        val call = getApi().getFeedBacks(body)
        val response = ResponseHandler.handleApiResponse(call.execute(), FeedBackResponse::class.java)
        sortFeedBacks(response)
        return response
    }

    override val cacheKey: String get() {
        // Each combination of userType, limit and lastId gets its own entry, and a null lastId
        // appears in the key as the text null.
        return "GetFeedBacksCommand_$userType$limit$lastId"
    }

    private fun sortFeedBacks(feedBackResponse: FeedBackResponse) {
        val feedBacks = feedBackResponse.feedBacks ?: return
        // A missing or empty list is left as it is rather than being replaced.
        if (feedBacks.isEmpty()) return
        feedBackResponse.feedBacks = feedBacks.sortedWith(compareBy { it.id })
    }
}

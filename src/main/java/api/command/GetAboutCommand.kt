/*
 * Fetches the about information by sending the current timestamp in a JSON body, and gives it a
 * cache key that depends on the branch.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.AboutResponse
import com.google.gson.JsonObject

class GetAboutCommand : BaseCommand<AboutResponse>(AboutResponse::class.java) {

    /**
     * The key changes with the branch id; for example, branch id 7 yields getAbout_7.
     */
    override val cacheKey: String get() {
        return "getAbout_${getBranchId()}"
    }

    override fun execute(): AboutResponse {
        val jsonObject = JsonObject().apply {
            addProperty("timestamp", getTimestamp())
        }
        val api = getApi()
        val callResult = api
            .getAbout(jsonObject)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, AboutResponse::class.java)
    }
}

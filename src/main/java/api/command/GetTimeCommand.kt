package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.TimeResponse
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Calendar

/**
 * Command to fetch the current server time.
 */
class GetTimeCommand : BaseCommand<TimeResponse>(TimeResponse::class.java) {

    /**
     * Executes the command by sending a request to fetch the server time.
     * Sends the device's current timestamp in seconds.
     */
    @Throws(IOException::class)
    override fun execute(): TimeResponse {
        // Device clock in whole seconds; example: 1700000000123 ms becomes 1700000000.
        val stamp = Calendar.getInstance().timeInMillis / 1000L
        val params = JsonObject().apply {
            addProperty("timestamp", stamp)
        }

        // Goes through the settings service, not the main api.
        val httpRequest = getSettingsApi().getTime(params)
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, TimeResponse::class.java)
    }
}

package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SendStaticResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to register the application for push notifications.
 * Sends the device's push token to the server.
 *
 * @param pushToken The push token for this device
 */
class RegisterAppCommand(private val pushToken: String) :
    BaseCommand<SendStaticResponse>(SendStaticResponse::class.java) {

    /**
     * Executes the command by sending the device token to the server.
     */
    @Throws(IOException::class)
    override fun execute(): SendStaticResponse {
        // The token is sent as given; an empty token is not rejected here.
        val params = JsonObject().apply {
            addProperty("token", pushToken)
        }

        // Runs synchronously; the caller decides on which thread registration happens.
        val response = getApi().registerApplication(params).execute()
        return ResponseHandler.handleApiResponse(response, SendStaticResponse::class.java)
    }
}

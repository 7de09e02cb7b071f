/*
 * Registers the device with the backend, optionally unregistering it first. execute always calls
 * unregister, which does nothing unless the flag is set, and then sends the id from
 * DeviceIdProvider as the token.
 */
package api.command

import device.DeviceIdProvider
import app.api.ResponseHandler
import com.norneno.data.ws.response.SendStaticResponse
import com.norneno.data.ws.response.UnregisterAppResponse
import com.norneno.domain.exception.UnknownException
import com.google.gson.JsonObject

class RegisterDeviceIdCommand constructor(
    private val unregisterApplication: Boolean
) : BaseCommand<SendStaticResponse>(SendStaticResponse::class.java) {

    override fun execute(): SendStaticResponse {
        // Unregistering has to succeed before registration starts, because a failed unregister
        // throws and no register request is sent.
        unregister()
        val deviceIdProvider = DeviceIdProvider()
        return registerApplication(deviceIdProvider.deviceId)
    }

    private fun registerApplication(pushToken: String?): SendStaticResponse {
        val jsonObject = JsonObject().apply {
            // A null id is written as a JSON null value for token rather than being left out.
            addProperty("token", pushToken)
        }
        val api = getApi()
        val callResult = api.registerApplication(jsonObject)
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SendStaticResponse::class.java)
    }

    private fun unregister() {
        if (unregisterApplication) {
            val api = getApi()
            val callResult = api.unregisterApp()
                .execute()
            val response = ResponseHandler.handleApiResponse(callResult, UnregisterAppResponse::class.java)

            if (!response.isSuccess) {
                // The error code becomes the exception message, or 0 when the response has no
                // error object; for example, code 17 gives the message 17.
                throw UnknownException((response.error?.code ?: 0).toString())
            }
        }
    }
}

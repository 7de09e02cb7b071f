package api.command

import android.os.Build
import app.api.ResponseHandler
import com.norneno.data.ws.response.VersionAppResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to check for application updates and version compatibility.
 * Sends the current OS version and app version to the server.
 */
class GetVersionAppCommand : BaseCommand<VersionAppResponse>(VersionAppResponse::class.java) {

    /**
     * Executes the command by sending the current app and OS version information to the server.
     *
     * @return The server's version response
     */
    @Throws(IOException::class)
    override fun execute(): VersionAppResponse {
        val params = JsonObject()
        // The SDK level is sent as a string, for example "34".
        params.addProperty("current_version_os", Build.VERSION.SDK_INT.toString())
        // The app version is a fixed literal and must be updated by hand on each release.
        params.addProperty("current_version_app", "8.0.6")

        val httpRequest = getApi().getVersionApp(params)
        // Synchronous call; throws IOException on network failure.
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, VersionAppResponse::class.java)
    }
}

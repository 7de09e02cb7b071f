package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.TranslateResponse
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale

/**
 * Command to fetch translation data for the application interface.
 */
class GetTranslateCommand : BaseCommand<TranslateResponse>(TranslateResponse::class.java) {

    /**
     * Provides a cache key specific to the current language.
     * This ensures translations are properly cached per language.
     */
    override val cacheKey: String
        get() = Locale.getDefault().language

    /**
     * Executes the command by sending a request to fetch translation data.
     * Specifies the file_id parameter to identify which translation file to retrieve.
     */
    @Throws(IOException::class)
    override fun execute(): TranslateResponse {
        val params = JsonObject().apply {
            addProperty(
                "file_id", "30"
            )
            // Sends the command timestamp, 0 unless set.
            addProperty("timestamp", getTimestamp())
        }
        val httpRequest = getSettingsApi().translate(params)
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, TranslateResponse::class.java)
    }
}

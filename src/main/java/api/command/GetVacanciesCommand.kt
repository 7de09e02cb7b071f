package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.VacanciesResponse
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Command to fetch available job vacancies from the server.
 */
class GetVacanciesCommand : BaseCommand<VacanciesResponse>(VacanciesResponse::class.java) {

    /**
     * Provides a static cache key for vacancies data.
     */
    override val cacheKey: String
        get() = "vacancies"

    /**
     * Executes the command by sending a request to fetch vacancy information.
     * Includes the command's timestamp.
     */
    @Throws(IOException::class)
    override fun execute(): VacanciesResponse {
        val params = JsonObject().apply {
            // Timestamp defaults to 0 when not set before execute.
            addProperty("timestamp", getTimestamp())
        }

        val httpRequest = getApi().getVacancies(params)
        val response = httpRequest.execute()
        return ResponseHandler.handleApiResponse(response, VacanciesResponse::class.java)
    }
}

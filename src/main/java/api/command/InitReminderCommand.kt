/*
 * Calls the parameterless initReminder endpoint, executes the request, and returns the
 * SuccessResponse that ResponseHandler builds from the raw result.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.SuccessResponse

/**
 * Команда для включения напоминания
 */
class InitReminderCommand : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val api = getApi()
        val callResult = api.initReminder()
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SuccessResponse::class.java)
    }
}

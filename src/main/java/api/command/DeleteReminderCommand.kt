/*
 * Issues the parameterless deleteReminder call, executes it, and lets ResponseHandler turn the raw
 * result into the SuccessResponse that the caller receives.
 */
package api.command

import com.norneno.data.ws.response.SuccessResponse
import app.api.ResponseHandler

/**
 * Команда для удаления напоминания
 */
class DeleteReminderCommand : BaseCommand<SuccessResponse>(SuccessResponse::class.java) {

    override fun execute(): SuccessResponse {
        val api = getApi()
        val callResult = api.deleteReminder()
            .execute()
        return ResponseHandler.handleApiResponse(callResult, SuccessResponse::class.java)
    }
}

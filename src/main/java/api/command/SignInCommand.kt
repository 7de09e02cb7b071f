/*
 * Signs in with the given JSON, choosing the action name from isTelegram, and stores the returned
 * session id.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.ws.response.AuthResponse
import request.JsonParams
import prefs.AuthStorage

/**
 * Signs in by phone or by Telegram
 */
class SignInCommand(private val isTelegram: Boolean, private val json: JsonParams) :
        BaseCommand<AuthResponse>(AuthResponse::class.java) {

    override fun execute(): AuthResponse {
        val action = if (isTelegram) "sign_in_by_telegram" else "sign_in_by_phone"
        val call = getApi().signIn(action, json)
        val response = ResponseHandler.handleApiResponse(call.execute(), AuthResponse::class.java)
        // The stored session id changes only when the reply carries one, so a reply without auth
        // keeps the previous value.
        response.auth?.sessionId?.let { AuthStorage.saveSessionId(it) }
        return response
    }
}

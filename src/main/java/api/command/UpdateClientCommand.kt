/*
 * Sends the client's name, an optional birthday and an optional gender as an update action, and
 * saves the returned client data locally.
 */
package api.command

import app.api.ResponseHandler
import com.norneno.data.dto.Gender
import com.norneno.data.ws.response.ClientResponse
import request.*
import java.util.Locale
import prefs.AuthStorage

class UpdateClientCommand(private val name: String,
                          private val birthday: String?,
                          private val gender: Gender?) :
        BaseCommand<ClientResponse>(ClientResponse::class.java) {

    override fun execute(): ClientResponse {
        val response = ResponseHandler.handleApiResponse(getApi().updateClient("update", json).execute(), ClientResponse::class.java)
        // Only a fresh, successful reply is stored, so cached or error replies never overwrite the
        // saved client data.
        if (!response.isCache && !response.isError) {
            AuthStorage.saveClientData(response.data)
        }
        return response
    }

    private val json by lazy {
        JsonParams().apply {
            putString("name", name)
            // A null or empty birthday and a null gender are left out, and gender is sent as its
            // enum name lower-cased with Locale.US.
            if (!birthday.isNullOrEmpty()) {
                this.putString("date_of_birth", birthday)
            }
            gender?.run {
                this@apply.putString("gender", this.name.toLowerCase(Locale.US))
            }
        }
    }
}

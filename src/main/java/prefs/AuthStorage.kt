package prefs

import com.norneno.data.dto.User
import com.norneno.data.ws.response.ClientResponse

/**
 * The signed-in client: the session and the client's data.
 */
object AuthStorage {
    private const val SESSION = "session"
    private const val CLIENT = "client"
    private const val USER = "user"

    /**
     * Its own "auth" file.
     */
    private val prefs get() = AppContext.prefs("auth")

    /**
     * null while nobody is signed in.
     */
    fun getSession(): String? = prefs.getString(SESSION, null)

    /** null signs the client out. */
    fun saveSessionId(sessionId: String?) = prefs.edit().putString(SESSION, sessionId).apply()

    /**
     * null removes the data, and getClientId then gives null.
     */
    fun saveClientData(data: ClientResponse.Data?) = prefs.putJson(CLIENT, data)

    fun getClientData(): ClientResponse.Data? = prefs.getJson(CLIENT, ClientResponse.Data::class.java)

    /** What the client entered at the last checkout. */
    fun getUser(): User = prefs.getJson(USER, User::class.java) ?: User()

    /**
     * Replaces the stored one; until something is stored, getUser gives a new User().
     */
    fun saveUser(user: User) = prefs.putJson(USER, user)

    /**
     * null when no client data is stored.
     */
    fun getClientId(): Int? = getClientData()?.id
}

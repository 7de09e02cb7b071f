package cache

import app.api.ResponseHandler
import prefs.AppContext

/**
 * The stored answers of the commands that have a cache key, as JSON in the app's preferences.
 * The object parsed last is kept and handed out again while the stored JSON is the same, so the
 * app's changes to it (indexes, labels) stay.
 */
object CommandCache {
    /**
     * Maps each key to the JSON it was parsed from and the resulting object.
     */
    private val parsed = HashMap<String, Pair<String, Any>>()

    private val prefs get() = AppContext.prefs("command_cache")

    fun <T> get(key: String, type: Class<T>): T? = synchronized(parsed) {
        val json = prefs.getString(key, null) ?: return null
        // The kept object is reused only while the stored JSON matches and the type fits. Asking
        // with another type parses again and replaces the entry.
        parsed[key]?.takeIf { it.first == json && type.isInstance(it.second) }?.let { return type.cast(it.second) }
        return ResponseHandler.gson.fromJson(json, type).also { parsed[key] = json to it!! }
    }

    fun put(key: String, answer: Any) = synchronized(parsed) {
        val json = ResponseHandler.gson.toJson(answer)
        prefs.edit().putString(key, json).apply()
        // The given object itself is handed out by later get calls. Changes made to it after put
        // show there but are not stored.
        parsed[key] = json to answer
    }

    fun clear() = synchronized(parsed) {
        // This clears every key in this preferences file.
        prefs.edit().clear().apply()
        parsed.clear()
    }
}

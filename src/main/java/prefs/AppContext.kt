package prefs

import android.content.Context
import android.content.SharedPreferences
import app.api.ResponseHandler

/**
 * The application context that the app's stored settings live in; App sets it as it starts.
 */
object AppContext {
    /**
     * lateinit: any prefs use before StartupInitializer sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Each name is its own file; MODE_PRIVATE keeps it to this app.
     */
    fun prefs(name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}

/** Stores the value as JSON; null removes it. */
fun SharedPreferences.putJson(key: String, value: Any?) =
    edit().putString(key, value?.let { ResponseHandler.gson.toJson(it) }).apply()

/**
 * null when the key is absent; the stored JSON must fit the fields of type.
 */
fun <T> SharedPreferences.getJson(key: String, type: Class<T>): T? =
    getString(key, null)?.let { ResponseHandler.gson.fromJson(it, type) }

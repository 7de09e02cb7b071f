package api.command

import app.api.ApiService
import app.api.ResponseHandler
import prefs.AppSession
import com.norneno.data.ws.response.BaseResponse
import java.util.Locale

/**
 * Base implementation of the Command interface with common functionality
 * for all command implementations. Provides timestamp handling,
 * API access, and cache key generation utilities.
 *
 * @param T The type of response this command returns, must be a BaseResponse subclass
 */
abstract class BaseCommand<T : BaseResponse<*>>(private val resultClass: Class<T>, private var timestamp: Long = 0L) : Command<T> {

    /**
     * Changing the timestamp after a cache key or request is built does not affect what was
     * already sent.
     */
    override fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    override fun getResultClass(): Class<T> {
        return resultClass
    }

    /**
     * Override this property to provide a cache-specific key for each command implementation.
     *
     * @return null if the command should not be cached
     */
    override val cacheKey: String?
        get() = null

    /**
     * Gets the API service instance for executing API calls
     */
    protected fun getApi(): ApiService {
        // Every command shares the single api instance held by ResponseHandler rather than
        // creating its own.
        return ResponseHandler.api
    }

    /**
     * Gets the current branch ID from the app session
     */
    protected fun getBranchId(): Int {
        return AppSession.getBranchId()
    }

    /**
     * Builds a cache key that includes various application state parameters
     * to ensure cache entries are properly scoped to the current context
     *
     * @return A string representation of key parameters for caching
     */
    protected fun buildCacheKey(): String {
        // Example: chain 3, English locale, city 12 gives "_chainId_3_language_en_cityId_12", so a
        // change of chain, language or city never reuses another context's cache entry.
        return "_chainId_" + AppSession.getChainId() +
                "_language_" + Locale.getDefault().language +
                "_cityId_" + AppSession.getCityId()
    }

    /**
     * Gets the current city ID from the app session
     */
    protected fun getCityId(): Int {
        return AppSession.getCityId()
    }

    /**
     * Gets the settings API service instance for executing settings-related API calls
     */
    protected fun getSettingsApi(): ApiService {
        // Settings, time and translation requests go through this separate service instead of the
        // main api.
        return ResponseHandler.settingsApi
    }

    /**
     * Gets the timestamp set for this command
     */
    fun getTimestamp(): Long {
        // Defaults to 0 unless setTimestamp was called; commands that send it pass this value as
        // is.
        return timestamp
    }

}

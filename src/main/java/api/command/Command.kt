package api.command

import com.norneno.data.ws.response.BaseResponse
import java.io.IOException

/**
 * Base command interface for executing API commands with caching support.
 * Represents a single unit of work whose result can be cached.
 */
interface Command<RESULT : BaseResponse<*>> {
    /**
     * Sets the timestamp for this command
     *
     * @param timestamp Unix timestamp
     */
    fun setTimestamp(timestamp: Long)

    /**
     * Gets the class type of the result for this command
     *
     * @return The result class
     */
    fun getResultClass(): Class<RESULT>

    /**
     * Gets the cache key for this command to identify its result in cache
     *
     * @return Cache key string, or null if caching is not needed
     */
    val cacheKey: String?

    /**
     * Executes the command and returns the result.
     * This method should block until the result is available or an error occurs
     *
     * @return The command result
     */
    @Throws(IOException::class)
    fun execute(): RESULT
}

/*
 * Abstract base for commands that return a ForeignResponse subtype. It implements ForeignCommand
 * and gives subclasses getApi, which obtains the ApiService from ResponseHandler.
 */
package api.command

import app.api.ApiService
import app.api.ResponseHandler
import com.norneno.data.ws.response.ForeignResponse

abstract class TimestampedCommand<T : ForeignResponse<*>>(
    private val resultClass: Class<T>,
    private var timestampValue: Long = 0L
) : ForeignCommand<T> {

    protected fun getApi(): ApiService {
        return ResponseHandler.apiService()
    }
}

package api.command

import com.norneno.data.ws.response.ForeignResponse
import java.io.IOException

/**
 * Interface for commands that return a ForeignResponse.
 */
interface ForeignCommand<RESULT : ForeignResponse<*>> {
    /**
     * Executes the command
     *
     * @return The command result
     */
    @Throws(IOException::class)
    fun execute(): RESULT?
}

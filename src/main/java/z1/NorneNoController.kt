package z1

import android.os.Handler
import android.os.Looper
import api.command.Command
import cache.CommandCache
import com.norneno.data.ws.response.BaseResponse
import java.util.concurrent.Executors
import javax.inject.Inject
import w1.RequestCallback

/**
 * Runs the API commands one at a time off the main thread and answers on it. The answer of a
 * command with a cache key is stored under that key; the stored answer's timestamp goes with the
 * command, and when the server answers "cache" (nothing newer) the stored answer is handed back.
 * Error answers come to onSuccess as responses; exceptions to onError.
 */
class NorneNoController @Inject constructor() {

    fun <T : BaseResponse<*>> executeCommand(command: Command<T>, callback: RequestCallback<T>) {
        // A single thread, so commands run one after another in the order they were given.
        executor.execute {
            // runCatching catches every exception, so each one reaches onError.
            val result = runCatching { execute(command) }
            // Both handlers run on the main thread.
            Handler(Looper.getMainLooper()).post {
                result.fold(callback::notifySuccess, callback::notifyError)
            }
        }
    }

    private fun <T : BaseResponse<*>> execute(command: Command<T>): T {
        // Without a cache key, the command runs with nothing stored or read.
        val key = command.cacheKey ?: return command.execute()
        val stored = CommandCache.get(key, command.getResultClass())
        // The stored answer's timestamp goes with the request.
        stored?.let { command.setTimestamp(it.getTimestampLong()) }
        val answer = command.execute()
        // A "cache" answer with nothing stored is handed back as it is.
        if (answer.isCache) return stored ?: answer
        // An error answer never replaces the stored one.
        if (!answer.isError) CommandCache.put(key, answer)
        return answer
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}

package w1

/**
 * What to do with a command's answer, or with the exception that stopped it.
 */
class RequestCallback<T> {
    private var success: ((T) -> Unit)? = null
    private var error: ((Throwable) -> Unit)? = null

    /**
     * Only one handler is kept; setting another replaces it.
     */
    fun onSuccess(handler: (T) -> Unit) {
        success = handler
    }

    fun onError(handler: (Throwable) -> Unit) {
        error = handler
    }

    fun notifySuccess(result: T) {
        // With no handler set, the result is dropped.
        success?.invoke(result)
    }

    fun notifyError(e: Throwable) {
        error?.invoke(e)
    }
}

package io.privonor.johttp

/**
 * Passes the error to the optional callback, then clears the call.
 */
class ErrorDispatcher(
        val onError: ((HttpError) -> Unit)?,
        val error: HttpError,
        val call: Call
): () -> Unit {

    override operator fun invoke() {
        onError?.invoke(error)
        // Runs after the callback, and also when no callback is set.
        call.clear()
    }
}

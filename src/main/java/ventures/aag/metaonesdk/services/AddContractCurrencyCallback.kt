/*
 * Adapts the wallet library's Callback for adding contract currencies so that a coroutine can
 * suspend on it, while an optional caller callback still receives each outcome.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Forwards each outcome to the optional callback, then resumes the waiting coroutine with it.
 */
class AddContractCurrencyCallback(
    private val callback: Callback<AddContractCurrenciesResult>?,
    private val continuation: Continuation<AddContractCurrenciesResult?>
) : Callback<AddContractCurrenciesResult> {

    override fun onError(error: Throwable) {
        // The caller callback runs first, so the coroutine continues only after that callback
        // returns.
        callback?.onError(error)
        continuation.resumeWithException(error)
    }

    override fun onResult(result: AddContractCurrenciesResult?) {
        callback?.onResult(result)
        // A null result is passed on unchanged, so the awaiting code must handle null.
        continuation.resume(result)
    }
}

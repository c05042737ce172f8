/*
 * Bridges a message-signing callback to a coroutine. Each outcome first goes to the optional
 * callback, which sees it before the suspended caller does, and then either resumes the
 * continuation with the result or throws the error into it.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SignMessageCallback(
    private val callback: Callback<SignMessageResult>?,
    private val continuation: Continuation<SignMessageResult?>,
) : Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
        continuation.resumeWithException(error)
    }

    override fun onResult(result: SignMessageResult?) {
        callback?.onResult(result)
        continuation.resume(result)
    }
}

/*
 * Resumes a suspended coroutine with the outcome of a wallet-creation call: either a result, which
 * may be null, or the library's error thrown as an exception.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A continuation can be resumed only once, so each instance serves a single call.
 */
class CreateWalletCallback(private val continuation: Continuation<CreateWalletResult?>): Callback<CreateWalletResult>
{
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: CreateWalletResult?) {
        continuation.resume(result)
    }
}

/*
 * Turns a nonce lookup into a suspending result: the coroutine resumes with only the nonce value,
 * or throws the library's error.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetNonceResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetNextNonceResultCallback(
    private val continuation: Continuation<Long?>
) : Callback<GetNonceResult> {

    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: GetNonceResult?) {
        // A null GetNonceResult resumes with null instead of failing.
        continuation.resume(result?.nonce)
    }
}

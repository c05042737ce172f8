/*
 * Resumes a suspended coroutine with the currency lookup's result, which may be null, or throws
 * the library's error there; each instance serves one call.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetCurrenciesResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetCurrenciesCallback(private val continuation: Continuation<GetCurrenciesResult?>) : Callback<GetCurrenciesResult>
{
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: GetCurrenciesResult?) {
        continuation.resume(result)
    }
}

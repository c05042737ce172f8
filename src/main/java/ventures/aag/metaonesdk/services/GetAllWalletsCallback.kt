/*
 * Resumes a suspended coroutine with the wallet-list lookup's result, which may be null, or throws
 * the library's error there; each instance serves one call.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class GetAllWalletsCallback(private val continuation: Continuation<GetWalletsResult?>) : Callback<GetWalletsResult>
{
    override fun onError(error: Throwable) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: GetWalletsResult?) {
        continuation.resume(result)
    }

}

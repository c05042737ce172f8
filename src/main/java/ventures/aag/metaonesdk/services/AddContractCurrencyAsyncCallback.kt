/*
 * Bridges an M1EnqueueCallback for adding contract currencies into a suspended coroutine, so the
 * awaiting caller either gets the result or has an exception thrown.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import kotlinx.coroutines.CancellableContinuation
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AddContractCurrencyAsyncCallback(
    private val continuation: CancellableContinuation<AddContractCurrenciesResult?>
) : M1EnqueueCallback<AddContractCurrenciesResult>() {

    override fun onError(error : ErrorResponse){
        // The ErrorResponse is turned into a Throwable so that the awaiting coroutine sees it as
        // an exception.
        continuation.resumeWithException(ErrorResponse.toThrowable(error))
    }
    override fun onSuccess(result: AddContractCurrenciesResult) {
        continuation.resume(result)
    }

    override fun onFailure(error: String) {
        // Only a message string is available here, so it is wrapped in a plain Throwable.
        continuation.resumeWithException(Throwable(error))
    }
}

package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetNonceResult

/**
 * Always answers through onResult. It gives the looked-up nonce, or fixedNonce on error, which may
 * be null.
 */
class GetNextNonceCallback(
    private val callback: Callback<Long>,
    private val fixedNonce: Long?,
) : Callback<GetNonceResult> {

    // Falls back to the given nonce when the lookup fails.
    override fun onError(error: Throwable) {
        callback.onResult(fixedNonce)
    }

    override fun onResult(result: GetNonceResult) {
        callback.onResult(result.nonce)
    }
}

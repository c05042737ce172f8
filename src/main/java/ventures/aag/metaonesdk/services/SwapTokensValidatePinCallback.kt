/*
 * First step of the swap signing chain. After the PIN is validated, it asks SwapService to prepare
 * the swap from the request's swap data and passes all signing inputs on to
 * SwapTokensSwapIdCallback. A validation error is parsed, mapped through the service's sign-action
 * error handling and sent to SigningService's swap error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing

class SwapTokensValidatePinCallback(
    private val service: SigningService,
    private val request: Signing.SwapTokensTransactionSignData,
    private val callback: M1EnqueueCallback<Boolean>?,
    private val externalWalletId: String?,
    private val data: Signing.CurrencyTransactionData,
    private val signActionRequest: Signing.SignActionRequest,
) : Callback<ValidatePinCodeResult> {
    override fun onError(error: Throwable) {
        val errorBody = ErrorResponse.fromWalletErrorString(error.message)

        SigningService.swapTokensTransactionSignOnErrorCallback(request, callback, service.signActionError(errorBody))
    }

    override fun onResult(result: ValidatePinCodeResult?) {
        SwapService.binancePrepareSwapService(
            request.swapData,
            SwapTokensSwapIdCallback(
                request,
                externalWalletId,
                data,
                signActionRequest,
                callback
            )
        )
    }
}

/*
 * Completes the currency transfer flow once the pending transaction is recorded. On success it
 * emits the sign event to the web view with the request's type, the creation result and the
 * request itself, then reports true to the caller.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class CurrencyTransactionSignResultCallback(
    private val request: Signing.CurrencyTransactionSignData,
    private val result: CreateTransactionResult,
    private val callback: M1EnqueueCallback<Boolean>?
) :
    M1EnqueueCallback<TransactionAPIModel.TransactionResponse>() {

    override fun onSuccess(response: TransactionAPIModel.TransactionResponse) {
        M1WebViewEvents.currencyTransactionSign(
            type = request.type,
            response = result,
            tx = request
        )
        callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.currencyTransactionSignOnErrorCallback(request, callback, errorBody)
    }

    /**
     * Failures arrive as a plain message and are wrapped with fromWalletErrorString, so they
     * follow the same error path as error bodies.
     */
    override fun onFailure(message: String) {
        SigningService.currencyTransactionSignOnErrorCallback(
            request,
            callback,
            ErrorResponse.fromWalletErrorString(message)
        )

    }
}

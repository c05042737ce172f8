/*
 * Completes the currency-transaction cancel flow after the pending record has been stored. On
 * success it emits the cancel event to the web view with the original request and the replacement
 * result, then reports true to the caller.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class CancelCurrencyTransactionResultCallback(
    private val data: Signing.CurrencyTransactionCancelData,
    private val result: ReplaceTransactionResult,
    private val callback: M1EnqueueCallback<Boolean>?
) :
    M1EnqueueCallback<TransactionAPIModel.TransactionResponse>() {

    override fun onSuccess(response: TransactionAPIModel.TransactionResponse) {
        M1WebViewEvents.signCancelTransaction(data, result)
        callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.cancelCurrencyTransactionOnErrorCallback(data, callback, errorBody)
    }

    /**
     * Transport failures arrive as a plain message and are converted with fromWalletErrorString.
     * Error bodies are passed as they are, so both reach the same SigningService cancel handler.
     */
    override fun onFailure(message: String) {
        SigningService.cancelCurrencyTransactionOnErrorCallback(
            data,
            callback,
            ErrorResponse.fromWalletErrorString(message)
        )

    }
}

/*
 * Finishes the WalletConnect cancel flow once the pending cancel transaction is recorded. On
 * success it tells the web view the cancel happened and the caller gets true. Error bodies and
 * failure messages both go to SigningService's WalletConnect cancel error handler.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class CancelWalletConnectTransactionResultCallback(
    private val callback: M1EnqueueCallback<Boolean>?
) : M1EnqueueCallback<TransactionAPIModel.TransactionResponse>() {
    override fun onSuccess(response: TransactionAPIModel.TransactionResponse) {
        M1WebViewEvents.walletConnectTransactionCancel(true)
        callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.cancelWalletConnectTransactionOnErrorCallback(callback, errorBody)
    }

    override fun onFailure(message: String) {
        SigningService.cancelWalletConnectTransactionOnErrorCallback(
            callback,
            ErrorResponse.fromWalletErrorString(message)
        )
    }
}

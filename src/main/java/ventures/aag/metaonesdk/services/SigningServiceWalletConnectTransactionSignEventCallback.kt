/*
 * Forwards an enqueued WalletConnect transaction-sign outcome to the web view: the dispatched
 * event on success, or a null event with the error body on error.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class SigningServiceWalletConnectTransactionSignEventCallback: M1EnqueueCallback<Signing.DispatchedRpcEvent>() {
    override fun onSuccess(response: Signing.DispatchedRpcEvent) {
        M1WebViewEvents.walletConnectTransactionSign(response)
    }

    override fun onError(errorBody: ErrorResponse) {
        M1WebViewEvents.walletConnectTransactionSign(null, errorBody)
    }
}

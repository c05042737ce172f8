/*
 * Bridges a wallet callback for a WalletConnect message-sign request to the SDK. A result reports
 * true to the optional callback and passes the dispatched event to the web view. An error is
 * parsed into an ErrorResponse and sent to both, with a null event for the web view.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class SigningServiceWalletConnectMessageSignCallback(private val callback: M1EnqueueCallback<Boolean>?): Callback<Signing.DispatchedRpcEvent> {
    override fun onResult(result: Signing.DispatchedRpcEvent) {
        callback?.onSuccess(true)
        M1WebViewEvents.walletConnectMessageSign(result)
    }

    override fun onError(error: Throwable) {
        val errorBody = ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        callback?.onError(errorBody)
        M1WebViewEvents.walletConnectMessageSign(null, errorBody)
    }
}

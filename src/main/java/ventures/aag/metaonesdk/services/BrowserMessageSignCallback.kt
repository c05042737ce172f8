/*
 * Bridges the wallet library's result for a browser message-sign request back to the optional SDK
 * caller and the web view.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class BrowserMessageSignCallback(private val callback: M1EnqueueCallback<Boolean>?) :
    Callback<Signing.DispatchedRpcEvent> {
    override fun onError(error: Throwable) {
        // The throwable's message, which may be null, is turned into an ErrorResponse before
        // SigningService reports the failure.
        val err = ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        SigningService.browserMessageSignOnErrorCallBack(callback, err)
    }

    override fun onResult(result: Signing.DispatchedRpcEvent) {
        callback?.onSuccess(true)
        M1WebViewEvents.browserMessageSign(result)
    }
}

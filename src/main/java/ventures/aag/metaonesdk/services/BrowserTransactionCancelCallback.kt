/*
 * Relays the wallet library's result of a browser-initiated transaction cancel. The result, which
 * may be null, goes to the web view and the optional caller gets true, while errors are wrapped
 * and passed to SigningService.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class BrowserTransactionCancelCallback(private val callback: M1EnqueueCallback<Boolean>?) :
    Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        SigningService.browserTransactionCancelOnErrorCallback(
            callback,
            ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        )
    }

    override fun onResult(result: CreateTransactionResult?) {
        // The nullable result is forwarded unchanged.
        M1WebViewEvents.browserTransactionCancel(result)
        this.callback?.onSuccess(true)
    }
}

/*
 * Receives the outcome of a browser transaction-sign flow and forwards it to the web view, logging
 * both outcomes at error level under the same tag.
 */
package ventures.aag.metaonesdk.services

import android.util.Log
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class BrowserTransactionSignEventCallback : M1EnqueueCallback<Signing.DispatchedRpcEvent>() {
    override fun onSuccess(response: Signing.DispatchedRpcEvent) {
        Log.e("browserTransactionSign", response.toString())
        M1WebViewEvents.browserTransactionSign(response)
    }

    override fun onError(errorBody: ErrorResponse) {
        Log.e("browserTransactionSign", errorBody.toString())
        // A null event together with the error body tells the web view that signing failed.
        M1WebViewEvents.browserTransactionSign(null, errorBody)
    }

}

/*
 * Completes a typed-message signing request. It records a translated signed status in the shared
 * dispatched RPC event and forwards that event to the optional callback, while errors go straight
 * to that callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.Signing

class SignTypedMessageCallback(
    private val callback: Callback<Signing.DispatchedRpcEvent>?,
    private val dispatchedRpcEvent: Signing.DispatchedRpcEvent
) :
    Callback<SignedRawTxResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(result: SignedRawTxResult) {
        dispatchedRpcEvent.message =
            AppState.getTranslation("sign.msg_signed")
        // The signature arrives as a raw-tx result, so it is read from signedTx, and unlike
        // SignedRawTxCallback nothing is broadcast.
        dispatchedRpcEvent.data?.result = result.signedTx
        callback?.onResult(dispatchedRpcEvent)
    }
}

/*
 * Completes a message-signing request by writing a translated signed status and the signed message
 * into the dispatched RPC event in place. It then passes that event to the optional callback, so a
 * null callback drops both the result and any error.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.Signing

class SignEventMessageCallback(
    private val callback: Callback<Signing.DispatchedRpcEvent>?,
    private val dispatchedRpcEvent: Signing.DispatchedRpcEvent
) : Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
    }
    override fun onResult(result: SignMessageResult) {
        dispatchedRpcEvent.message =
            AppState.getTranslation("sign.msg_signed")
        dispatchedRpcEvent.data?.result = result.signedMessage
        callback?.onResult(dispatchedRpcEvent)
    }
}

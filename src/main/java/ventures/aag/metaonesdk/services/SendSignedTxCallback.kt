/*
 * Completes the send step of the sign-and-broadcast chain. It writes a translated signed status,
 * the returned transaction id and the signed raw transaction into the shared dispatched RPC event,
 * then hands that same event to the optional callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SendSignedTxResult
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.Signing

class SendSignedTxCallback(
    private val callback: Callback<Signing.DispatchedRpcEvent>?,
    private val dispatchedRpcEvent: Signing.DispatchedRpcEvent,
    private val result: SignedRawTxResult) : Callback<SendSignedTxResult> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(response: SendSignedTxResult) {
        dispatchedRpcEvent.message = AppState.getTranslation("sign.tx_signed")
        // Because data is nullable, a null data drops the txid and the signed transaction, but the
        // event is still delivered.
        dispatchedRpcEvent.data?.result = response.txid
        dispatchedRpcEvent.data?.signedTx = result.signedTx
        callback?.onResult(dispatchedRpcEvent)
    }
}

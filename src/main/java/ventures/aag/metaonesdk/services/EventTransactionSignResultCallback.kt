/*
 * Finishes an event-driven signing flow once the pending transaction is recorded. On success the
 * dispatched RPC event is handed to eventCallback before the optional caller gets true. Both error
 * kinds are passed to SigningService together with both callbacks.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class EventTransactionSignResultCallback(
    private val eventCallback: M1EnqueueCallback<Signing.DispatchedRpcEvent>,
    private val result: Signing.DispatchedRpcEvent,
    private val callback: M1EnqueueCallback<Boolean>?
): M1EnqueueCallback<TransactionAPIModel.TransactionResponse>() {
    override fun onSuccess(response: TransactionAPIModel.TransactionResponse) {
        eventCallback.onSuccess(result)
        callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.eventTransactionSignOnErrorCallback(eventCallback, callback, errorBody)
    }

    override fun onFailure(message: String) {
        // A failure message is wrapped with fromWalletErrorString so it reaches the same handler
        // as an error body.
        SigningService.eventTransactionSignOnErrorCallback(eventCallback, callback, ErrorResponse.fromWalletErrorString(message))
    }
}

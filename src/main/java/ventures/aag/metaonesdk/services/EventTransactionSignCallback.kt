/*
 * Handles the outcome of dispatching a signed RPC event transaction. On a result it builds a
 * pending-transaction record of type "contract" from the sign request, the unsigned transaction
 * data and the received event. It stores that record through TransactionsService and hands
 * completion to EventTransactionSignResultCallback. On an error it parses the wallet error
 * message, maps it through the service's sign-action error handling and passes it, with both
 * callbacks, to SigningService's event error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import java.util.Date
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class EventTransactionSignCallback(
    private val service: SigningService,
    private val eventCallback: M1EnqueueCallback<Signing.DispatchedRpcEvent>,
    private val callback: M1EnqueueCallback<Boolean>?,
    private val request: Signing.EventTransactionSignData,
    private val txData: Signing.UnsignedRpcTransactionData,
    private val event: Signing.ReceivedEvent,
) : Callback<Signing.DispatchedRpcEvent> {
    override fun onError(error: Throwable) {
        val errorBody = ErrorResponse.fromWalletErrorString(error.message)
        SigningService.eventTransactionSignOnErrorCallback(eventCallback, callback, service.signActionError(errorBody))
    }

    override fun onResult(result: Signing.DispatchedRpcEvent) {
        // The txId is the hash held in the dispatched result's data, and from comes from the
        // unsigned data; both are unwrapped with !!, so a null in either throws before anything is
        // recorded.
        val data = TransactionAPIModel.PendingTransactionData(
            walletId = request.fromWalletId,
            bip44 = request.bip44,
            chainId = request.chainId,
            txId = result.data?.result!!,
            prevTxId = txData.prevTxId,
            from = txData.from!!,
            contractAddress = txData.to,
            timestamp = Date().time,
            gasPriceTxFee = request.gasPrice,
            gasLimit = request.gasLimit,
            nonce = request.nonce,
            desc = request.description,
            type = "contract",
            sourceUrl = txData.sourceUrl,
            to = txData.contractAddress,
            txData = event,
        )
        // Recording starts only after a successful dispatch, and the result callback receives the
        // dispatched event together with both caller callbacks.
        TransactionsService.recordPendingTransaction(data,
            EventTransactionSignResultCallback(eventCallback, result, callback)
        )
    }
}

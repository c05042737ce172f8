/*
 * Handles the wallet library's result of creating a transaction that cancels a WalletConnect
 * transaction. On success it records a pending cancel transaction. The wallet id, original txid
 * and fee come from the cancel data, and the chain details and sender come from the request.
 * Notifying the caller is deferred to CancelWalletConnectTransactionResultCallback, which runs
 * once recording completes.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import java.util.Date
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class CancelWalletConnectTransactionCallback(
    private val callback: M1EnqueueCallback<Boolean>?,
    private val data: Signing.CancelWCTransactionData,
    private val request: Signing.WalletConnectTransactionCancelData
) : Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        SigningService.cancelWalletConnectTransactionOnErrorCallback(
            callback,
            ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        )
    }

    override fun onResult(result: CreateTransactionResult?) {
        // The new transaction's txid comes from the result and the cancelled one's from data.txId.
        // The timestamp is in epoch milliseconds, and unlike the currency cancel flow, the context
        // slot stays null here.
        val pendingTransaction = TransactionAPIModel.PendingTransactionData(
            data.walletId,
            request.bip44,
            request.chainId,
            result!!.txid,
            data.txId,
            request.from,
            null,
            Date().time,
            null,
            data.transactionFee,
            null,
            null,
            null,
            "cancel",
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        TransactionsService.recordPendingTransaction(
            pendingTransaction,
            CancelWalletConnectTransactionResultCallback(this.callback)
        )
    }
}

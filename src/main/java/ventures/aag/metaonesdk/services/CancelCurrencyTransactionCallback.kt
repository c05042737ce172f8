/*
 * Handles the wallet library's result of replacing a currency transaction to cancel it. On success
 * it records the replacement as a pending transaction of type cancel through TransactionsService.
 * The caller is notified only after that recording finishes, via
 * CancelCurrencyTransactionResultCallback. Signing failures go straight to SigningService's cancel
 * error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import java.util.Date
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class CancelCurrencyTransactionCallback(
    private val data: Signing.CurrencyTransactionCancelData,
    private val callback: M1EnqueueCallback<Boolean>?
) :
    Callback<ReplaceTransactionResult> {
    override fun onError(error: Throwable) {
        SigningService.cancelCurrencyTransactionOnErrorCallback(
            data,
            callback,
            ErrorResponse.fromCurrencyTxErrorString(error.message, true)
        )
    }

    override fun onResult(result: ReplaceTransactionResult) {
        // Arguments are positional: the replacement's txid is followed by the cancelled
        // transaction's txid, and Date().time stamps the record in epoch milliseconds. Apart from
        // the sender, fee and context, the only value specific to this flow is the literal cancel,
        // and the other slots stay null.
        val pendingTransaction = TransactionAPIModel.PendingTransactionData(
            data.fromWalletId,
            data.bip44,
            data.chainId,
            result.txid,
            data.txid,
            data.senderAddress,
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
            data.context,
            null
        )

        TransactionsService.recordPendingTransaction(
            pendingTransaction,
            CancelCurrencyTransactionResultCallback(data, result, callback)
        )
    }


}

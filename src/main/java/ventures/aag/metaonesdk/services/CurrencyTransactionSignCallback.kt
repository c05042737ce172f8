/*
 * Handles the wallet library's result of creating a currency transfer. On error the message is
 * converted, with the speed-up flag taken from the request type, and passed through
 * signActionError before SigningService reports it. On success the transfer is recorded as a
 * pending transaction. The caller and the web view are notified only after recording completes,
 * through CurrencyTransactionSignResultCallback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import java.util.Date
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class CurrencyTransactionSignCallback(
    private val signingService: SigningService,
    private val request: Signing.CurrencyTransactionSignData,
    private val callback: M1EnqueueCallback<Boolean>?,
    private val data: Signing.CurrencyTransactionData,
    private val senderAddress: String?,
    private val receiverAddress: String?
) : Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        SigningService.currencyTransactionSignOnErrorCallback(
            request,
            callback,
            signingService.signActionError(
                ErrorResponse.fromCurrencyTxErrorString(error.message,signingService.isSpeedUpTx(request.type))
            )
        )
    }

    override fun onResult(result: CreateTransactionResult) {
        // Transfers without a contract address are native coin transfers
        val type =
            if (data.contractAddress.isNullOrBlank()) "coin" else "erc20"

        // Fields mix sources: wallet, chain, amount, contract address and context come from data;
        // gas price, gas limit, nonce and description come from the sign request; and the new txid
        // comes from the result, stamped with the current epoch-millisecond time.
        val pendingTransaction = TransactionAPIModel.PendingTransactionData(
            data.walletId,
            data.bip44,
            data.chainId,
            result.txid,
            data.prevTxId,
            senderAddress,
            receiverAddress,
            Date().time,
            data.amount,
            request.gasPrice,
            request.gasLimit,
            request.nonce,
            request.description,
            type,
            null,
            null,
            data.contractAddress,
            null,
            null,
            data.context,
            null
        )

        TransactionsService.recordPendingTransaction(
            pendingTransaction,
            CurrencyTransactionSignResultCallback(request, result, callback)
        )
    }
}

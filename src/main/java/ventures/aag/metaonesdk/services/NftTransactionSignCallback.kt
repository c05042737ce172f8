/*
 * Handles the result of creating an NFT transfer transaction in the wallet library. On success it
 * records a pending transaction of type "nft" built from the transfer data, the sign request and
 * the returned txid. NftTransactionSignResultCallback then finishes once the record call
 * completes. On error the message is parsed as a currency-transaction error, with the speed-up
 * flag taken from the request type, and passed to SigningService's NFT error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import java.util.Date
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

class NftTransactionSignCallback(
    private val service: SigningService,
    private val request: Signing.NFTTransactionSignData,
    private val callback: M1EnqueueCallback<Boolean>?,
    private val data: Signing.NFTTransactionData,
): Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        val errorBody = ErrorResponse.fromCurrencyTxErrorString(error.message, service.isSpeedUpTx(request.type))
        SigningService.nftTransactionSignOnErrorCallback(request, callback, errorBody)
    }

    override fun onResult(result: CreateTransactionResult) {
        // The timestamp is the local clock in epoch milliseconds at the moment the result arrives,
        // not a time taken from the chain.
        val pendingTransaction = TransactionAPIModel.PendingTransactionData(
            walletId = data.walletId,
            prevTxId = data.prevTxId,
            bip44 = data.bip44,
            chainId = data.chainId,
            txId = result.txid,
            amount = data.amount,
            gasPriceTxFee = request.gasPrice,
            gasLimit = request.gasLimit,
            desc = request.description,
            from = data.senderAddress,
            to = data.receiverAddress,
            timestamp = Date().time,
            nonce = request.nonce,
            type = "nft",
            contractAddress = data.contractAddress,
            context = data.context,
        )

        TransactionsService.recordPendingTransaction(pendingTransaction, NftTransactionSignResultCallback(result, request, callback))
    }
}

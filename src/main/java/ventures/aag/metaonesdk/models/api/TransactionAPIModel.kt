/*
 * Nested data shapes for transaction payloads sit under one sealed class. They include a fee pair,
 * a pending-transaction record and wrappers whose data field holds one user transaction or a list
 * of them with total and page counts. They carry no behaviour.
 */
package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.Transactions

sealed class TransactionAPIModel
{
    class Fee {
            /**
             * Amount is kept as a String defaulting to "0", so an unset fee reads as zero rather
             * than null.
             */
            var amount: String = "0"
            var description: String = ""
    }

    // Only walletId, bip44, chainId, txId, timestamp and type lack defaults; the rest default to
    // null, so callers name just what they know.
    data class PendingTransactionData (
        val walletId: String,
        val bip44: String,
        val chainId: String,
        val txId: String,
        val prevTxId: String? = null,
        val from: String? = null,
        val to: String? = null,
        val timestamp: Long,
        val amount: String? = null,
        val gasPriceTxFee: String? = null,
        val gasLimit: String? = null,
        val nonce: Long? = null,
        val desc: String? = null,
        val type: String,
        val func: String? = null,
        val sourceUrl: String? = null,
        val contractAddress: String? = null,
        val nftType: NFT.NFTTypes? = null,
        val instanceId: String? = null,
        val context: Transactions.Context? = null,
        val txData: Signing.ReceivedEvent? = null
    )

    // Nests the list payload under a data property, matching how TransactionResponse nests a
    // single transaction.
    data class TransactionsResponse(
        val data: TransactionsResponseData
    )

    data class TransactionsResponseData (
        val entries: Array<Transactions.UserTransaction>,
        val total: Int,
        val page: Int
    )

    data class TransactionResponse(
        val data: Transactions.UserTransaction
    )
}

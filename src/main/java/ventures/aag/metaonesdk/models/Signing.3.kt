package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult

/**
 * Abstract with no members, so it is never instantiated; it only groups the nested data classes.
 */
abstract class Signing {

    data class CurrencyTransactionData(
        val walletId : String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String?,
        val receiverAddress: String,
        val amount: String,
        val memo: String?,
        val senderAddress: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String?,
        val context: Transactions.Context?
    )

    /**
     * All three fields are nullable and unchecked, so readers must handle any combination,
     * including all null.
     */
    data class CurrencyTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: CurrencyTransactionSignData?,
        val error: ErrorResponse?
    )

    /**
     * contractAddress is non-null here, unlike in CurrencyTransactionData, so callers must always
     * supply a value.
     */
    data class CurrencyTransactionCancelData(
        val fromWalletId : String,
        val senderAddress: String,
        val chainId: String,
        val bip44: String,
        val contractAddress :String,
        val txid: String,
        val transactionFee: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val context: Transactions.Context?
    )

    data class CurrencyTransactionCancelSignData(
        val data: CurrencyTransactionCancelData,
        val type: String,
        val label : String
    )
}

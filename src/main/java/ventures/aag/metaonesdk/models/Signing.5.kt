package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult

// Nested data holders for gas limits, JSON-RPC error messages, NFT transaction signing data and object data.
abstract class Signing {
    data class ObjectData(
        val data: String
    )

    /**
     * The limit is kept as a String and is mutable, unlike the other holders.
     */
    data class GasLimit(
        var gasLimit: String
    )

    /**
     * All three fields are nullable and nothing here requires exactly one of response or error to
     * be set, so callers must check each.
     */
    data class NFTTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: NFTTransactionSignData?,
        val error: ErrorResponse?
    )

    data class NFTTransactionData(
        val walletId: String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String,
        val senderAddress: String,
        val receiverAddress: String,
        val instanceId: String,
        val type: String,
        val memo: String?,
        val amount: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String?,
        val context: Transactions.Context?,
    )

    /**
     * This contractAddress is optional and separate from the required one inside data, so the two
     * may differ.
     */
    data class NFTTransactionSignData(
        val data: NFTTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val contractAddress: String?,
    )

    data class JsonRpcErrorMessage(
        val code: String?,
        val message: String,
        val stack: String?
    )
}

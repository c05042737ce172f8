package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.api.SwapApiModel

/*
 * Data carriers used for signing messages, signing prompts, swap transaction
 * requests and responses, and unsigned RPC transaction details.
 */
abstract class Signing {
    data class SignMessageResult(
        val signedMessage: String,
    )

    /**
     * gas, nonce, gasPrice and gasLimit are var, so they can be filled in after construction. As
     * this is a data class, changing them also changes equals and hashCode.
     */
    data class UnsignedRpcTransactionData(
        val data: String,
        var gas: String?,
        val from: String?,
        val to: String?,
        var nonce: String?,
        val value: String?,
        val prevTxId: String?,
        val functionName: String?,
        val contractAddress: String?,
        val sourceUrl: String?,
        val networkType: String?,
        val walletId: String?,
        val txData: UnsignedTransaction?,
        var gasPrice: String?,
        var gasLimit: String?,
    )

    data class SigningData(
        val type: String,
        val label: String,
        val description: String?,
    )

    /**
     * nonce is a Long here but a String in UnsignedRpcTransactionData.
     */
    data class SwapTokensTransactionSignData(
        val data: CurrencyTransactionData,
        val type: String,
        val swapData: SwapApiModel.SwapTokensParams,
        val context: Transactions.Context?,
        val label: String,
        val detailsLabel: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val fromWalletAddress: String?
    )

    /**
     * Both response and error are nullable, and nothing here requires exactly one of them to be
     * set.
     */
    data class SwapTokensTransactionEventResponse(
        val request: SwapTokensTransactionSignData,
        val response: CreateTransactionResult?,
        val error: ErrorResponse?
    )
}

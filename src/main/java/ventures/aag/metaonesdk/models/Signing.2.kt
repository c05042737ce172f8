package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult

/**
 * Serves only as a namespace: nested data classes are static in Kotlin, so none of them needs a
 * Signing instance.
 */
public abstract class Signing {

    data class CurrencyData(
        val chainId: String?,
        val externalCurrencyId: String,
        val currency: String?,
        val name: String?,
    )

    data class BrowserTransactionCancelData(
        val data: CancelRpcTransactionData,
        val type: String,
        val label: String,
        val externalWalletId: Long,
    ) {
        data class CancelRpcTransactionData(
            val walletId: String,
            val accessId: String,
            val transactionFee: String,
            val txId: String?,
        )
    }

    data class CancelWCTransactionData(
        val walletId: String,
        val index: Int,
        val transactionFee: String,
        val txId: String,
    )

    data class BrowserTransactionCancelEventResponse(
        val result: CreateTransactionResult?,
        val error: ErrorResponse?,
    )

    /**
     * Both result and error are nullable and nothing here requires exactly one of them to be set,
     * so callers must check each.
     */
    data class CancelTransactionEventResponse(
        val request: CurrencyTransactionCancelData,
        val result: ReplaceTransactionResult?,
        val error: ErrorResponse?,
    )
    /**
     * result is a non-null Boolean, so error must be checked separately.
     */
    data class CancelWcTransactionEventResponse(
        val result: Boolean,
        val error: ErrorResponse?,
    )



}

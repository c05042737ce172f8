package ventures.aag.metaonesdk.models

import java.math.BigDecimal

/**
 * Only groups the nested classes, which are not inner, so they are created without any
 * Transactions instance.
 */
abstract class Transactions {
    /**
     * Generated equals and hashCode include the untyped nonce, block and txData fields, so
     * equality depends on how those objects compare.
     */
    data class UserTransaction(
        val _id: String,
        val type: String,
        val hash: String,
        val desc: String?,
        val to: String,
        val from: String,
        val fee: Fee,
        val nonce: Any?,
        val status: Int,
        val chainId: String,
        val bip44: String,
        val time: Long,
        val confirmedOn: Long?,
        val func: String?,
        val sourceUrl: String?,
        val events: List<UserEvent>,
        val block: Any?,
        val txData: Any?,
        val tags: List<String>?,
        val externalExplorerURL: String?,
        val aggregatedData: AggregatedData?,
        val followupTxns: List<TransactionHistory>?,
        val stuckByTxnId: String?,
        val confirmTxnId: String?,
        val scamTokens: List<TransactionToken>?,
        val context: Context?,
    ) {
    }

    data class Value(
        val BigDecimal: BigDecimal,
        val number: Int,
    )
}

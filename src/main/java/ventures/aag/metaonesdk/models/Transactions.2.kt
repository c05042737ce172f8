package ventures.aag.metaonesdk.models

abstract class Transactions {

    // Ether denomination units
    enum class EthUnits {
        /**
         * Names are lowercase, so name() and valueOf() use these exact lowercase strings.
         */
        ether,
        wei,
        kwei,
        mwei,
        gwei,
        szabo,
        finney,
        kether,
        mether,
        gether,
        tether
    }

    /**
     * All fee values are nullable strings; callers parse them.
     */
    data class Fee(
        val amount: String?,
        val gasLimit: String?,
        val gasPrice: String?,
        val gasUsed: String?,
        val maxFeePerGas: String?,
        val maxPriorityFeePerGas: String?,
        val effectiveGasPrice: String?
    )

    data class CryptoTotalAmount(val amount: Int, val currency: String)

    data class EventToken(
        val transferAmount: TransferAmount,
        val token: TransactionToken
    )

    data class Genesis(val chainId: String)

    /**
     * swapId is the only var; changing it alters this data class's equals() and hashCode().
     */
    data class Context(
        val swapTxnContext: SwapTxnContext?,
        val alchemyQueryOrderData: AlchemyQueryOrderData?,
        val simplexEvent: SimplexEvent?,
        var swapId: String?
    )

    enum class ContractTransactionType { INITIATED, EXTERNAL, AAG }
}

package ventures.aag.metaonesdk.models

import java.math.BigDecimal

/**
 * Nested classes are not inner, so each is built without a Transactions instance; the abstract
 * outer class only groups them.
 */
abstract class Transactions {

    enum class TransactionDirection {
        IN, OUT, DEFAULT
    }

    /**
     * All four gas fields are nullable, so fee arithmetic must handle null.
     */
    data class Transaction(
        val from: String,
        val to: String,
        val gasUsed: BigDecimal?,
        val gasLimit: BigDecimal?,
        val effectiveGasPrice: BigDecimal?,
        val gasPrice: BigDecimal?,
        val hash: String
    )

    /**
     * Generated equals compares nonceInfo and signers via their own equals, whatever types they
     * hold.
     */
    data class SolanaTransaction(
        val recentBlockhash: String,
        val feePayer: String,
        val nonceInfo: Any?,
        val instructions: List<SolanaInstruction>,
        val signers: List<Any>
    )


    data class TransactionBlock(
        val blockHash: String,
        val blockNumber: Long,
        val timestamp: Long
    )

    data class TransactionCoin(
        val amount: BigDecimal,
        val contractAddress: String,
        val decimals: Int,
        val symbol: String
    )

    data class SwapTxnContext(
        val swapId: String?,
        val fromSymbol: String?,
        val toAmount: String?,
        val toSymbol: String?,
        val finalAddress: String?,
        val swapFee: String?,
        val feePrice: String?,
        val toTokenUri: String?
    )

    data class SolanaUnsignedTransaction(
        val data: Transaction,
        val publicKey: String,
        val encoded: String
    )


}

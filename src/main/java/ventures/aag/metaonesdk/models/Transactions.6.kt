package ventures.aag.metaonesdk.models

import java.math.BigDecimal

sealed class Transactions {

    /**
     * Backticks are needed because object is a Kotlin keyword; both it and params may be null.
     */
    data class TxData(
        val id: Int,
        val jsonrpc: String,
        val method: WalletConnect.EventName,
        val url: String?,
        val params: UnsignedRpcTransactionData?,
        val `object`: UnsignedRpcTransactionData?
    )

    data class TransactionFee(
        val gasUsed: BigDecimal?,
        val gasLimit: BigDecimal?,
        val effectiveGasPrice: BigDecimal?,
        val gasPrice: BigDecimal?
    )

    data class TransactionToken(
        val address: String,
        val decimals: Int,
        val name: String,
        val symbol: String
    )

    data class TransactionHistory(
        val hash: String,
        val type: String,
        val value: Value,
        val time: Long,
        val status: Int,
        val nonce: BigDecimal,
        val fee: Fee
    )

    /**
     * bigNumber keeps the exact amount as text, while number is a Double and can lose precision on
     * large values.
     */
    data class TransferAmount(
        val bigNumber: String,
        val number: Double
    )

    enum class TxDataTypes {
        NFT,
        TOKEN,
        ERC20,
        ERC721,
        ERC1155,
        SFT,
        COIN,
        CONTRACT
    }
}

package ventures.aag.metaonesdk.models

/**
 * None of the nested types extends Transactions, so the sealed class only groups them and a when
 * over Transactions has no subclasses to match.
 */
sealed class Transactions {
    data class AggregatedData(
        val contractAddress: String, val type: TxDataTypes, val instanceId: Int?, val amount: String?, val to: String,
        val mainEvent: UserEvent?, val fromWallet: Wallets.UserWallet, val toWallet: Wallets.UserWallet,
        val direction: TransactionDirection, val initiationType: ContractTransactionType,
        val currencyName: String, val currencySymbol: String, val decimals: Int, val label: String,
        val image: Wallets.Images?,
        val hasScamTokens: Boolean
    )

    enum class TxDataTypes {
        NFT,
        TOKEN,
        ERC20,       // ERC-20 token
        ERC721,      // ERC-721 token
        ERC1155,     // ERC-1155
        SFT,
        COIN,
        CONTRACT,
    }
    enum class ContractTransactionType {
        INITIATED,
        EXTERNAL,
        AAG,
    }

    enum class TransactionDirection {
        IN, OUT,
        DEFAULT,
    }
    /**
     * Every field is nullable, so callers must handle any value being absent.
     */
    data class AlchemyQueryOrderData(
        val amount: Int?,
        val orderNo: String?,
        val merchantOrderNo: String?,
        val address: String?,
        val payTime: String?,
        val crypto: String?,
        val network: String?,
        val cryptoPrice: Int?,
        val payType: String?,
        val cryptoQuantity: Int?,
        val cryptoAmount: Int?,
        val appId: String?,
        val fiat: String?,
        val fiatAmount: Int?,
        val status: AlchemyQueryOrderStatus?,
        val rampFee: String?,
        val side: String?,
        val orderAddress: String?
    )
    /**
     * The status field that uses this enum is nullable, so a missing status is not any of these
     * values.
     */
    enum class AlchemyQueryOrderStatus {
        PENDING,
        PAY_FAIL,
        PAY_SUCCESS,
        TRANSFER,
        CANCEL,
        FINISHED,
    }
}

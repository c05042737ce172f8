/*
 * Defines the transaction data shapes as classes and enums nested in one sealed class, with no
 * behavior beyond what Kotlin generates for data classes and enums. UserTransaction is the widest
 * record: it holds a list of UserEvent, an optional AggregatedData whose mainEvent is again a
 * UserEvent, follow-up TransactionHistory entries and a Context. Context bundles the optional
 * swap, AlchemyQueryOrderData and Simplex payloads. GetTransactionParamsRequest and
 * GetTransactionParamsResponse form a request/reply pair for gas and nonce values, and
 * Context.swapId is the only mutable property.
 */
package ventures.aag.metaonesdk.models

import java.math.BigDecimal

sealed class Transactions {
    /**
     * Amount is a String paired with an Int decimals count, while mainEvent can link back to the
     * UserEvent this summary draws on.
     */
    data class AggregatedData(
        val contractAddress: String, val type: TxDataTypes, val instanceId: Int?, val amount: String?, val to: String,
        val mainEvent: UserEvent?, val fromWallet: Wallets.UserWallet, val toWallet: Wallets.UserWallet,
        val direction: TransactionDirection, val initiationType: ContractTransactionType,
        val currencyName: String, val currencySymbol: String, val decimals: Int, val label: String,
        val image: Wallets.Images?,
        val hasScamTokens: Boolean
    )

    /**
     * Used by both AggregatedData.type and GetTransactionParamsRequest.txDataType, so adding or
     * renaming a constant affects both, and reordering changes ordinal() and compareTo results.
     */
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
    /**
     * Only AggregatedData.initiationType refers to this enum here.
     */
    enum class ContractTransactionType {
        INITIATED,
        EXTERNAL,
        AAG,
    }

    /**
     * DEFAULT sits beside IN and OUT as a third value, so code that branches on direction must
     * handle it too.
     */
    enum class TransactionDirection {
        IN, OUT,
        DEFAULT,
    }
    /**
     * Every field is nullable, and the amount, price and quantity fields are Int, so fractional
     * values cannot be held, while rampFee is a String.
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
     * valueOf matches constant names exactly and throws IllegalArgumentException for any other
     * text.
     */
    enum class AlchemyQueryOrderStatus {
        PENDING,
        PAY_FAIL,
        PAY_SUCCESS,
        TRANSFER,
        CANCEL,
        FINISHED,
    }

    // Ether denomination units
    enum class EthUnits {
        /**
         * Constants are lowercase, so valueOf("gwei") works but valueOf("Gwei") throws, and ether
         * is listed before wei, so ordinal order does not follow unit size.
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
     * Every field is a nullable String, which keeps the legacy gasPrice fields and the
     * maxFeePerGas, maxPriorityFeePerGas and effectiveGasPrice fields as exact text with no
     * numeric parsing.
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

    /**
     * Pairs a TransferAmount, which carries both string and Double forms, with the token's
     * address, decimals, name and symbol.
     */
    data class EventToken(
        val transferAmount: TransferAmount,
        val token: TransactionToken
    )

    data class Genesis(val chainId: String)

    /**
     * swapId is a var, so changing it after the object is a HashMap key or HashSet member changes
     * its hashCode and breaks lookup, and nothing here keeps it in step with
     * SwapTxnContext.swapId.
     */
    data class Context(
        val swapTxnContext: SwapTxnContext?,
        val alchemyQueryOrderData: AlchemyQueryOrderData?,
        val simplexEvent: SimplexEvent?,
        var swapId: String?
    )

    /**
     * nonce is numeric here, but gasPriceData is Any? and must be cast before use.
     */
    data class GetTransactionParamsResponse(
        val time: String,
        val isZeroGas: Boolean,
        val txFee: String,
        val gasPrice: String,
        val gasLimit: String,
        val nonce: Long,
        val gasPriceData: Any?
    )

    /**
     * The property is spelled chainid, unlike the chainId used by Genesis and other types.
     */
    data class Metadata(
        val chainid: String
    )

    /**
     * Inside this class the name TxData resolves to the nested class, not to Transactions.TxData,
     * so code outside must qualify it as GetTransactionParamsRequest.TxData.
     */
    data class GetTransactionParamsRequest(
        val wallet: Wallet,
        val multiplier: Int,
        val minGasPrice: String,
        val minGasLimit: String,
        val txDataType: TxDataTypes,
        val txData: TxData
    ) {
        /**
         * fixedNonce is the only constructor parameter in this file with a default, so callers may
         * omit it and get null.
         */
        data class TxData(
            val instanceId: String?,
            val contractAddress: String?,
            val amount: String?,
            val data: String?,
            val value: String?,
            val fixedNonce: Long? = null

        )

        /**
         * A separate wallet shape for the request, carrying its own chainId and rpcUrl instead of
         * reusing a Wallets type.
         */
        data class Wallet(
            val _id: String,
            val address: String,
            val externalCurrencyId: String,
            val externalWalletId: String,
            val isEvm: Boolean,
            val chainId: String?,
            val rpcUrl: String?
        )
    }

    data class Ledger(
        val bigNumber: String,
        val number: String,
        val decimals: Long
    )

    // NFT transactions
    data class Nft(
        val contractAddress: String,
        val name: String,
        val nft: String,
        val metadata: NFT.NftMetadata?,
        val symbol: String,
        val totalSupply: Int?,
        val type: String,
        val _id: String
    )

    // NFT instance
    data class NftInstance(
        val _id: String,
        val instanceId: Int,
        val nft: String,
        val lastOwner: String,
        val metadata: NFT.NftMetadata?
    )

    data class Reward(
        val rewardAmount: BigDecimal,
        val rewardToken: TransactionToken
    )

    data class SimplexEvent(
        val event_id: String?,
        val name: String?,
        val payment: SimplexPayment?
    )

    data class SimplexPayment(
        val id: String,
        val status: String,
        val blockchain_txn_hash: String,
        val crypto_total_amount: CryptoTotalAmount,
        val partner_end_user_id: String
    )

    // Solana Types
    data class SolanaKey(
        val pubkey: String,
        val isSigner: Boolean,
        val isWritable: Boolean
    )

    /**
     * data is a List<Int>, not an array, so the generated equals compares instructions by content.
     */
    data class SolanaInstruction(
        val keys: List<SolanaKey>,
        val programId: String,
        val data: List<Int>
    )


    /**
     * Gas fields are nullable BigDecimal, and SolanaUnsignedTransaction.data also uses this type.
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

    /**
     * object is a Kotlin keyword and needs backticks as a property name, and params and `object`
     * share the UnsignedRpcTransactionData type.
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

    /**
     * Unlike UserTransaction, status is a plain Int and nonce a BigDecimal, and value uses the
     * Value type.
     */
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
     * bigNumber keeps the exact text, while number is a Double and loses precision for large
     * amounts or many decimals.
     */
    data class TransferAmount(
        val bigNumber: String,
        val number: Double
    )

    // Unsigned RPC transaction data
    data class UnsignedRpcTransactionData(
        val data: String,
        val gas: String?,
        val from: String?,
        val to: String?,
        val nonce: String?,
        val value: String?,
        val prevTxId: String,
        val functionName: String?,
        val contractAddress: String?,
        val sourceUrl: String?,
        val networkType: Wallets.WalletsTypes?,
        val walletId: String?,
        val txData: SolanaUnsignedTransaction?,
        val message: Any?
    )

    /**
     * Joins block, fee, ledger, coin, token, NFT and reward data for one logged event, and every
     * part except block, genesis, metadata and transaction may be null.
     */
    data class UserEvent(
        val _id: String,
        val logIndex: Int,
        val hash: String,
        val chainId: String,
        val tags: List<String>,
        val block: TransactionBlock,
        val timestamp: Long,
        val status: Int,
        val genesis: Genesis,
        val bip44: String,
        val nft: Nft?,
        val nftInstance: NftInstance?,
        val fee: TransactionFee?,
        val ledger: Ledger?,
        val metadata: Metadata,
        val coin: TransactionCoin?,
        val reward: Reward?,
        val from: String,
        val to: String,
        val token: EventToken?,
        val externalExplorerURL: String?,
        val type: String,
        val transaction: Transaction
    )
    /**
     * nonce, block and txData are typed Any?, so readers must check their runtime type, while
     * events is non-null but may be empty.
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

    /**
     * The property is named BigDecimal like its type, so value.BigDecimal reads the field, and
     * number holds the same amount as an Int.
     */
    data class Value(
        val BigDecimal: BigDecimal,
        val number: Int,
    )
}

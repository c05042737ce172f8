package ventures.aag.metaonesdk.models

/**
 * Has no members of its own and only groups the nested data classes, which are referenced through
 * it, e.g. Transactions.UserEvent.
 */
abstract class Transactions {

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
     * Equality and hashCode cover every field, nested objects included, so events sharing _id
     * still differ if any field differs. Non-nullable fields must be supplied when building an
     * instance.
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

}

package ventures.aag.metaonesdk.models

import java.math.BigDecimal

/**
 * Holds the nested data types for NFTs, NFT instances, rewards, Simplex events
 * and payments, and Solana instructions and keys.
 */
abstract class Transactions {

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

    /**
     * BigDecimal keeps fractional token amounts exact, with none of the rounding a Double would
     * add.
     */
    data class Reward(
        val rewardAmount: BigDecimal,
        val rewardToken: TransactionToken
    )

    /**
     * Every field is nullable, so an event can carry no payment; check payment for null before
     * reading its fields.
     */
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
     * Instruction data is a list of Int with no range check here.
     */
    data class SolanaInstruction(
        val keys: List<SolanaKey>,
        val programId: String,
        val data: List<Int>
    )
}

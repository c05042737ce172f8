package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.BackupChallenge
import org.json.JSONObject

/**
 * The private constructor means no instance of Signing can be created outside it; it only groups
 * the nested data types.
 */
abstract class Signing private constructor() {
    /**
     * Exactly three challenges, each required; a set of fewer cannot be built.
     */
    data class BackupChallenges(
        val challenge1: BackupChallenge,
        val challenge2: BackupChallenge,
        val challenge3: BackupChallenge,
    )

    data class BrowserSignSolanaTransactionData(
        val type: String,
        val label: String,
        val data: UnsignedRpcTransactionData,
        val event: ReceivedEvent,
        val externalWalletId: Long,
        val walletAddress: String,
    )

    data class BrowserMessageSignData(
        val type: String,
        val label: String,
        val data: UnsignedRpcMessageData,
        val detailsLabel: String?,
        val labelId: String?,
        val event: ReceivedEvent?,
        val externalWalletId: Long,
    ) {
        /**
         * Only data is required; every other field may be null.
         */
        data class UnsignedRpcMessageData(
            val data: String,
            val raw: String?,
            val url: String?,
            val wallet: Wallets.UserWallet?,
            val type: String?,
            val networkType: String?,
        )
    }

    data class BrowserSignSolanaTransactionEventResponse(
        val response: JSONObject?,
        val error: ErrorResponse?,
    )

}

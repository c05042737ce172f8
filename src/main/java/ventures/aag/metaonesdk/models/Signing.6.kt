package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult

abstract class Signing {

    /**
     * Equality and hashCode for this data class compare the params array by reference, not by
     * content, so two events with equal elements still differ.
     */
    data class ReceivedEvent(
        val id: String,
        val jsonrpc: String,
        var name: String,
        val method: String?,
        var `object`: Any,
        var isDeepLink: Boolean?,
        var url: String?,
        var action: String?,
        val params: Array<UnsignedRpcTransactionData>?
    ) {
    }

    data class ResetSignatureSignData(
        val data: BackupChallenges,
        val type: String,
        val label: String?
    )

    /**
     * Nothing here makes response and error exclusive, so callers should check both.
     */
    data class SetUpBackupChallengeEventResponse(
        val response: SetupBackupChallengeResult?,
        val userState: User.UserState?,
        val error: ErrorResponse?
    )

    data class SetUpBackupChallengeSignData(
        val data: BackupChallenges,
        val type: String,
        val label: String
    )

    /**
     * The callback is mutable and defaults to null so it can be attached after construction. It
     * also takes part in equality.
     */
    data class SignActionRequest(
        val pinSecret: String,
        val actionData: String,
        var callback: M1EnqueueCallback<Boolean>? = null
    )

    /**
     * The value string, not the constant name, is what gets matched. Casing and prefixes vary
     * between entries, so match values exactly as written.
     */
    enum class SignActionType(val value: String) {
        SIGN_MESSAGE("signMessage"),
        RESET_SIGNATURE("resetSignature"),
        WALLET_CREATE("walletCreate"),
        BROWSER_TRANSACTION_SIGN("browserTransactionSign"),
        BROWSER_MESSAGE_SIGN("browserMessageSign"),
        BROWSER_TRANSACTION_CANCEL("browserTransactionCancel"),
        BROWSER_SIGN_SOLANA_TRANSACTION("browserSignSolanaTransaction"),

        CURRENCY_TRANSACTION_SIGN("currencyTransactionSign"),
        CURRENCY_TRANSACTION_SPEED_UP("currencyTransactionSpeedUp"),
        CURRENCY_TRANSACTION_CANCEL("walletCurrencyTransactionCancel"),
        NFT_TRANSACTION_SIGN("walletNFTTransactionSign"),
        NFT_TRANSACTION_SPEED_UP("walletNFTTransactionSpeedUp"),
        NFT_TRANSACTION_CANCEL("walletNFTTransactionCancel"),

        WALLET_CONNECT_TRANSACTION_SIGN("walletconnectTransactionSign"),
        WALLET_CONNECT_TRANSACTION_SPEED_UP("walletconnectTransactionSpeedUp"),
        WALLET_CONNECT_TRANSACTION_CANCEL("walletconnectTransactionCancel"),
        WALLET_CONNECT_MESSAGE_SIGN("walletconnectMessageSign"),

        SETUP_BACKUP_CHALLENGE("setupBackupChallenge"),
        VALIDATE_PIN_CODE("validatePinCode"),
        SWAP_TOKENS_TRANSACTION_SIGN("SwapTokensTransactionSign")

    }

    data class SignMessageData(
        val id: Number,
        val type: String,
        val `object`: ObjectData,
        val externalWalletId: String,
        val url: String
    )

    data class SignMessageEventResponse(
        val response: SignMessageResult?,
        val error: ErrorResponse?
    )
}

/*
 * Holds the data passed through signing flows: the payloads a user is asked to sign (currency, NFT
 * and swap transfers, browser and WalletConnect requests, backup challenges, PIN checks) and the
 * event responses that report each outcome. Most sign-data classes pair a payload in `data` with a
 * `type` string and a display `label`, and the type strings line up with the values of
 * SignActionType. Response classes carry a result next to an ErrorResponse, and most make both
 * nullable. Several classes declare `var` fields, so those instances can be changed after
 * construction, and the change also alters their generated equals and hashCode.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.BackupChallenge
import org.json.JSONObject
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import ventures.aag.metaonesdk.models.api.SwapApiModel

/**
 * Abstract with a private constructor, so code outside it cannot create or subclass Signing; no
 * nested type shown extends it, so it acts only as a namespace.
 */
abstract class Signing private constructor() {
    /**
     * Always exactly three challenges, held as separate fields rather than a list.
     */
    data class BackupChallenges(
        val challenge1: BackupChallenge,
        val challenge2: BackupChallenge,
        val challenge3: BackupChallenge,
    )

    /**
     * Unlike the message variant below, the event here is non-null and the wallet address is
     * required.
     */
    data class BrowserSignSolanaTransactionData(
        val type: String,
        val label: String,
        val data: UnsignedRpcTransactionData,
        val event: ReceivedEvent,
        val externalWalletId: Long,
        val walletAddress: String,
    )

    /**
     * The nullable event, detailsLabel and labelId let a message request be built without an
     * originating event.
     */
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
         * Only `data` is required; raw, url, wallet, type and networkType may all be absent.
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

    /**
     * The response is a raw JSONObject rather than a typed result.
     */
    data class BrowserSignSolanaTransactionEventResponse(
        val response: JSONObject?,
        val error: ErrorResponse?,
    )


    data class CurrencyData(
        val chainId: String?,
        val externalCurrencyId: String,
        val currency: String?,
        val name: String?,
    )

    /**
     * externalWalletId is a Long here, while the currency and NFT payloads use a String.
     */
    data class BrowserTransactionCancelData(
        val data: CancelRpcTransactionData,
        val type: String,
        val label: String,
        val externalWalletId: Long,
    ) {
        /**
         * txId is nullable here, but it is required in CancelWCTransactionData.
         */
        data class CancelRpcTransactionData(
            val walletId: String,
            val accessId: String,
            val transactionFee: String,
            val txId: String?,
        )
    }

    /**
     * Identifies the transaction by an Int index instead of an access id.
     */
    data class CancelWCTransactionData(
        val walletId: String,
        val index: Int,
        val transactionFee: String,
        val txId: String,
    )

    data class BrowserTransactionCancelEventResponse(
        val result: CreateTransactionResult?,
        val error: ErrorResponse?,
    )

    /**
     * Echoes the cancel request next to the replacement result, so the caller can match an outcome
     * to the request that caused it.
     */
    data class CancelTransactionEventResponse(
        val request: CurrencyTransactionCancelData,
        val result: ReplaceTransactionResult?,
        val error: ErrorResponse?,
    )
    /**
     * result is a non-null Boolean, so a failure is reported through error while result still has
     * to hold some value.
     */
    data class CancelWcTransactionEventResponse(
        val result: Boolean,
        val error: ErrorResponse?,
    )

    /**
     * prevTxId and context default to null, so a plain transfer can omit them; other payloads can
     * set prevTxId to refer to an earlier transaction.
     */
    data class CurrencyTransactionData(
        val walletId : String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String?,
        val receiverAddress: String,
        val amount: String,
        val memo: String?,
        val senderAddress: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String? = null,
        val context: Transactions.Context? = null
    )

    data class CurrencyTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: CurrencyTransactionSignData?,
        val error: ErrorResponse?
    )

    /**
     * Every field except externalWalletId and context is required, and unlike the transfer
     * payload, context has no default.
     */
    data class CurrencyTransactionCancelData(
        val fromWalletId : String,
        val senderAddress: String,
        val chainId: String,
        val bip44: String,
        val contractAddress :String,
        val txid: String,
        val transactionFee: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val context: Transactions.Context?
    )

    data class CurrencyTransactionCancelSignData(
        val data: CurrencyTransactionCancelData,
        val type: String,
        val label : String
    )
    /**
     * gasPrice, gasLimit and nonce sit beside the payload, not inside it, so fee settings can
     * differ from the values in `data`.
     */
    data class CurrencyTransactionSignData(
        val data: CurrencyTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?
    )

    /**
     * detailsLabel is the only field with a default, so it is the only one a caller may leave out;
     * both event and contractTxData take a ReceivedEvent.
     */
    data class EventTransactionSignData(
        val data: UnsignedRpcTransactionData,
        val type: String,
        val label: String,
        val event: ReceivedEvent,
        val contractTxData: ReceivedEvent,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val detailsLabel: String = "",
        val fromWalletId: String,
        val fromWalletAddress: String?,
        val externalWalletId: String,
        val chainId: String,
        val bip44: String
    )

    /**
     * result and signedTx are mutable and default to null, so an instance can be built from id and
     * jsonrpc alone and filled in later; error is fixed at construction.
     */
    data class DispatchedRpcEventData(
        val id: String?,
        val jsonrpc: String?,
        var result: String? = null,
        val error: JsonRpcErrorMessage? = null,
        var signedTx: String? = null,
    )

    /**
     * data has no default, so it must always be passed, even as null, while message, method and
     * type may be omitted.
     */
    data class DispatchedRpcEvent(
        var message: String? = null,
        var data: DispatchedRpcEventData?,
        val method: String? = null,
        val type: String? = null
    )

    data class DispatchedRpcEventResponse(
        val response: DispatchedRpcEvent?,
        val error: ErrorResponse?
    )
    data class ObjectData(
        val data: String
    )

    /**
     * The single mutable field lets the gas limit be replaced in place.
     */
    data class GasLimit(
        var gasLimit: String
    )

    data class NFTTransactionEventResponse(
        val response: CreateTransactionResult?,
        val tx: NFTTransactionSignData?,
        val error: ErrorResponse?
    )

    /**
     * Unlike CurrencyTransactionData, prevTxId and context have no defaults, so every caller has
     * to pass them, even as null.
     */
    data class NFTTransactionData(
        val walletId: String,
        val chainId: String,
        val bip44: String,
        val contractAddress: String,
        val senderAddress: String,
        val receiverAddress: String,
        val instanceId: String,
        val type: String,
        val memo: String?,
        val amount: String,
        val externalWalletId: String?,
        val parentWalletExternalId: String,
        val parentWalletAddress: String,
        val prevTxId: String?,
        val context: Transactions.Context?,
    )

    /**
     * contractAddress appears both here (nullable) and inside `data` (required), so the two values
     * can differ.
     */
    data class NFTTransactionSignData(
        val data: NFTTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val contractAddress: String?,
    )

    data class JsonRpcErrorMessage(
        val code: String?,
        val message: String,
        val stack: String?
    )

    /**
     * `object` is typed Any and several fields are mutable. params is an Array, so the generated
     * equals and hashCode compare it by reference, not by its elements.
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

    /**
     * Shares BackupChallenges with the setup payload; here the label is optional.
     */
    data class ResetSignatureSignData(
        val data: BackupChallenges,
        val type: String,
        val label: String?
    )

    /**
     * Returns the user state together with the setup result.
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
     * callback is a mutable field with a null default, so it can be attached after the request is
     * built.
     */
    data class SignActionRequest(
        val pinSecret: String,
        val actionData: String,
        var callback: M1EnqueueCallback<Boolean>? = null
    )

    /**
     * Each constant carries the string used for matching, and that string does not always follow
     * the constant's name. For example, CURRENCY_TRANSACTION_CANCEL maps to
     * "walletCurrencyTransactionCancel" and the swap value starts with a capital letter, so string
     * lookups must compare against value and not name.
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

    /**
     * id is typed Number, so any numeric kind is accepted, and `object` wraps the message in
     * ObjectData.
     */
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
    data class SignMessageResult(
        val signedMessage: String,
    )

    /**
     * gas, nonce, gasPrice and gasLimit are mutable, so fee and nonce values can be set on an
     * existing instance; every other field is fixed once built.
     */
    data class UnsignedRpcTransactionData(
        val data: String,
        var gas: String?,
        val from: String?,
        val to: String?,
        var nonce: String?,
        val value: String?,
        val prevTxId: String?,
        val functionName: String?,
        val contractAddress: String?,
        val sourceUrl: String?,
        val networkType: String?,
        val walletId: String?,
        val txData: UnsignedTransaction?,
        var gasPrice: String?,
        var gasLimit: String?,
    )

    data class SigningData(
        val type: String,
        val label: String,
        val description: String?,
    )

    /**
     * Carries a full CurrencyTransactionData plus the swap parameters, and has its own context
     * next to the one inside `data`.
     */
    data class SwapTokensTransactionSignData(
        val data: CurrencyTransactionData,
        val type: String,
        val swapData: SwapApiModel.SwapTokensParams,
        val context: Transactions.Context?,
        val label: String,
        val detailsLabel: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val fromWalletAddress: String?
    )

    /**
     * Echoes the whole swap request with the created transaction or the error.
     */
    data class SwapTokensTransactionEventResponse(
        val request: SwapTokensTransactionSignData,
        val response: CreateTransactionResult?,
        val error: ErrorResponse?
    )
    data class WalletConnectMessageSignData(
        val type: String,
        val label: String,
        val message: String,
        val event: ReceivedEvent,
        val externalWalletId: Long,
    )

    /**
     * Adds bip44, chainId and the sender address around the WalletConnect cancel payload.
     */
    data class WalletConnectTransactionCancelData(
        val data: CancelWCTransactionData,
        val type: String,
        val label: String,
        val externalWalletId: Long,
        val bip44: String,
        val chainId: String,
        val from: String,
    )

    data class WalletCreationData(
        val name: String,
        val currency: CurrencyData
    )

    /**
     * Wraps the creation data with no type or label, unlike the other sign-data classes.
     */
    data class WalletCreateSign(
        val data: WalletCreationData,
    )

    data class ValidatePinData(
        val id: String,
        val type: String
    )

    /**
     * Like the WalletConnect cancel response, result is a non-null Boolean alongside a nullable
     * error.
     */
    data class ValidatePinEventResponse(
        val request: ValidatePinData,
        val result: Boolean,
        val error: ErrorResponse?
    )

    /**
     * data is typed Any, so its contents are not checked here.
     */
    data class UnsignedTransaction(
        val data: Any,
        val publicKey: String,
        val encoded: String
    )

    /**
     * label is optional, unlike most other sign-data classes.
     */
    data class ValidatePinSignData(
        val data: ValidatePinData,
        val type: String,
        val label: String?
    )
}

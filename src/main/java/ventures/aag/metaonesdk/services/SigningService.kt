/*
 * Routes signing requests to handlers and reports each outcome to the web view and to the
 * request's optional callback. Each request carries a JSON actionData string and a PIN secret.
 * signAction reads only the type field of actionData, then the matching handler parses the same
 * string again into its own model. Most handlers check addresses and resolve the wallet id when a
 * contract address is present, then pass the work to a WalletService call along with a callback
 * object. The companion's error helpers and signActionError shape the errors these handlers send
 * back.
 */
package ventures.aag.metaonesdk.services

import android.content.Context
import android.widget.Toast

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.putNumber

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.helpers.NumberHelper
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.api.SigningApiModel
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.EventDispatcher
import ventures.aag.metaonesdk.utils.M1WebViewEvents
import ventures.aag.metaonesdk.utils.StringUtil

class SigningService {
    /**
     * Only the getExternalWallet lookups use this shared instance; every other WalletService call
     * in this class builds a fresh WalletService.
     */
    private val walletService: WalletService = WalletService()

    /**
     * These helpers need no SigningService instance. Each one takes the caller's callback
     * explicitly because the callback is nullable and may be absent.
     */
    companion object {
        // Sends the failure to the web view only when ErrorResponse.isNotIncorrectPinError returns
        // true. The callback is told in every case, so a caller still sees errors the web view
        // skips. The other pin-gated helpers below follow the same two steps and differ only in
        // which web view event they send and with what payload.
        fun currencyTransactionSignOnErrorCallback(
            sourceData: Signing.CurrencyTransactionSignData,
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.currencyTransactionSign(
                    type = sourceData.type,
                    response = null,
                    tx = sourceData,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        fun swapTokensTransactionSignOnErrorCallback(
            sourceData: Signing.SwapTokensTransactionSignData,
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.swapTokensTransactionSign(
                    request = sourceData,
                    response = null,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        // The web view event carries result = false rather than null, unlike the browser cancel
        // helper, which sends result = null.
        fun cancelWalletConnectTransactionOnErrorCallback(
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.walletConnectTransactionCancel(
                    result = false,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        // The original cancel request is echoed back as request, so the web view can match the
        // failure to what it asked for.
        fun cancelCurrencyTransactionOnErrorCallback(
            data: Signing.CurrencyTransactionCancelData,
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.signCancelTransaction(
                    request = data,
                    result = null,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        fun nftTransactionSignOnErrorCallback(
            sourceData: Signing.NFTTransactionSignData,
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.signNFTTransaction(
                    response = null,
                    tx = sourceData,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        // The Solana failure event carries no request data, only the error.
        fun browserSignSolanaTransactionOnErrorCallback(
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.browserSignSolanaTransaction(
                    response = null,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        fun browserTransactionCancelOnErrorCallback(
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.browserTransactionCancel(
                    result = null,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        fun browserMessageSignOnErrorCallBack(
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            if (ErrorResponse.isNotIncorrectPinError(errorResponse)) {
                M1WebViewEvents.browserMessageSign(
                    response = null,
                    error = errorResponse,
                )
            }
            callback?.onError(errorResponse)
        }

        // Has no web view step and no PIN check. The typed RPC-event callback is told first, then
        // the request's own callback, so both sides of eventTransactionSign learn of a rejected
        // request.
        fun eventTransactionSignOnErrorCallback(
            callback: M1EnqueueCallback<Signing.DispatchedRpcEvent>,
            sourceCallback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            callback.onError(errorResponse)
            sourceCallback?.onError(errorResponse)
        }

        // Unlike the pin-gated helpers, this one always sends the web view event, with both
        // response and userState null, before telling the callback.
        fun setupBackupChallengeOnErrorCallback(
            callback: M1EnqueueCallback<Boolean>?,
            errorResponse: ErrorResponse
        ) {
            M1WebViewEvents.setupBackupChallenge(
                response = null,
                userState = null,
                error = errorResponse,
            )
            callback?.onError(errorResponse)

        }

        const val SIGNING_ACTION_DATA = "SIGNING_ACTION_DATA"

        // Gson fills T from the JSON fields, so every handler parses actionData twice: once here
        // as SigningData for the type, then again as its own model. Malformed JSON makes Gson
        // throw a JsonSyntaxException, which the handlers' catch blocks report.
        fun<T> parseSigningData(message: String?, dataClass: Class<T>): T {
            return Gson().fromJson(message, dataClass)
        }

        fun estimateGasPrice(chainId: String, callback: M1EnqueueCallback<SigningApiModel.GasPriceResponse>) {
            // Nothing is returned. The response or failure reaches callback only after
            // convertRetroToM1Callback adapts it.
            ApiClient.signing.estimateGasPrice(chainId).enqueue(Helpers.convertRetroToM1Callback(callback))
        }

        // chainId, from, to, type, params and data are sent from the request.
        fun estimateGasLimit(data: SigningApiModel.GasLimitRequest, callback: M1EnqueueCallback<SigningApiModel.GasLimitResponse>,) {
            // The six fields are passed by position, so their order must match the parameter order
            // of ApiClient.signing.estimateGasLimit.
            ApiClient.signing.estimateGasLimit(data.chainId, data.from, data.to, data.type, data.params, data.data).enqueue(Helpers.convertRetroToM1Callback(callback))
        }
    }

    /**
     * Switches to Dispatchers.Default and hands the callback to the package-level getUserState.
     */
    suspend fun getUserState(callback: Callback<User.UserState>?): User.UserState? = withContext(Dispatchers.Default) {
        // The fully qualified name picks the package-level function. An unqualified call would
        // resolve to this member and call itself forever.
        return@withContext ventures.aag.metaonesdk.services.getUserState(callback)
    }

    /**
     * Parsing happens outside any try block, so bad JSON here reaches the caller as an exception.
     * The when has no else branch, so an unknown type does nothing and the callback is never
     * called.
     */
    suspend fun signAction(signActionRequest: Signing.SignActionRequest) {
        val parsedData = parseSigningData(
            signActionRequest.actionData,
            Signing.SigningData::class.java,
        )

        when {
            parsedData.type == Signing.SignActionType.WALLET_CREATE.value -> {
               walletCreateSign(signActionRequest)
            }
            // A speed-up goes through the same handler as a first signing; the handler does not
            // branch on which of the two types arrived.
            parsedData.type == Signing.SignActionType.CURRENCY_TRANSACTION_SIGN.value || parsedData.type == Signing.SignActionType.CURRENCY_TRANSACTION_SPEED_UP.value -> {
                currencyTransactionSign(signActionRequest)
            }
            // NFT cancels share the currency cancel handler, so both must parse as
            // CurrencyTransactionCancelSignData.
            parsedData.type == Signing.SignActionType.NFT_TRANSACTION_CANCEL.value || parsedData.type == Signing.SignActionType.CURRENCY_TRANSACTION_CANCEL.value -> {
                cancelCurrencyTransaction(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.SIGN_MESSAGE.value -> {
                signMessage(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.SETUP_BACKUP_CHALLENGE.value -> {
                setupBackupChallenge(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.NFT_TRANSACTION_SIGN.value || parsedData.type == Signing.SignActionType.NFT_TRANSACTION_SPEED_UP.value -> {
                nftTransactionSign(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.WALLET_CONNECT_TRANSACTION_SIGN.value || parsedData.type == Signing.SignActionType.WALLET_CONNECT_TRANSACTION_SPEED_UP.value -> {
                walletConnectTransactionSign(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.WALLET_CONNECT_TRANSACTION_CANCEL.value -> {
                cancelWalletConnectTransaction(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.WALLET_CONNECT_MESSAGE_SIGN.value -> {
                walletConnectMessageSign(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.VALIDATE_PIN_CODE.value -> {
                validatePinCode(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.SWAP_TOKENS_TRANSACTION_SIGN.value -> {
                swapTokensTransactionSign(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.BROWSER_TRANSACTION_SIGN.value -> {
                browserTransactionSign(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.BROWSER_TRANSACTION_CANCEL.value -> {
                browserTransactionCancel(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.BROWSER_SIGN_SOLANA_TRANSACTION.value -> {
                browserSignSolanaTransaction(signActionRequest)
            }
            parsedData.type == Signing.SignActionType.BROWSER_MESSAGE_SIGN.value -> {
                browserMessageSign(signActionRequest)
            }
        }
    }

    /**
     * Does not suspend. The outcome, success or PIN failure, reaches the caller only through
     * SigningServiceValidatePinCallback, which receives parsedData.data and the request callback.
     * The catch sees only parsing errors and errors thrown synchronously by the call.
     */
    private fun validatePinCode(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData = parseSigningData(
                signActionRequest.actionData,
                Signing.ValidatePinSignData::class.java,
            )

            WalletService().validatePinCode(signActionRequest.pinSecret, SigningServiceValidatePinCallback(parsedData.data, callback))
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private suspend fun walletCreateSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData = parseSigningData(
                signActionRequest.actionData,
                Signing.WalletCreateSign::class.java,
            )

            // chainId and the parent currency id together give the adjusted id that
            // createWalletAsync expects.
            val chainId = parsedData.data.currency.chainId.toString()
            val parentId = parsedData.data.currency.externalCurrencyId
            val adjustedCurrencyId = CurrencyHelper.getAdjustedExternalCurrencyId(chainId, parentId)
            // The adjusted id must be numeric. If it is not, toLong throws, and the catch below
            // reports the message through fromCurrencyTxErrorString rather than fromThrowable.
            val walletResult = WalletService().createWalletAsync(
                adjustedCurrencyId.toLong(),
                null,
                0L,
                parsedData.data.name,
                signActionRequest.pinSecret,
                null,
            )
            // The full wallet list is fetched after creation so that it contains the new wallet,
            // which the web view event and the lookup below both need.
            val wallets = WalletService().getAllWalletsAsync()

            if (wallets != null && walletResult != null) {
                M1WebViewEvents.walletCreateSign(
                    walletResult.walletId.toString(),
                    wallets.wallets,
                )

                // The created-wallet event is dispatched only if the new id appears in the fetched
                // list. If it is missing, success is still reported to the callback.
                wallets.wallets.firstOrNull { it.walletId == walletResult.walletId }?.let {
                    EventDispatcher.dispatchWalletCreated(
                        wallet = WalletsAPIModel.Wallet(it)
                    )
                }

                callback?.onSuccess(true)
            } else {
                // A null result from either call takes the error path with a generic wallet error
                // built from a null message.
                walletCreateSignOnErrorCallback(callback, ErrorResponse.fromWalletErrorString(null))
            }
        } catch (e: Throwable) {
            // Exceptions skip the web view event entirely and go only to the callback.
            val errorValue = ErrorResponse.fromCurrencyTxErrorString(e.message, false)
            callback?.onError(errorValue)
        }

    }

    /**
     * Same rule as the companion helpers: the web view hears about the failure only when
     * isNotIncorrectPinError returns true, and the callback always does.
     */
    private fun walletCreateSignOnErrorCallback(
        callback: M1EnqueueCallback<Boolean>?,
        errorValue: ErrorResponse
    ) {
        if (ErrorResponse.isNotIncorrectPinError(errorValue)) {
            M1WebViewEvents.walletCreateSign(
                walletId = null,
                wallets = null,
                error = errorValue,
            )
        }
        callback?.onError(errorValue)
    }

    private suspend fun currencyTransactionSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData = parseSigningData(
                signActionRequest.actionData,
                Signing.CurrencyTransactionSignData::class.java,
            )

            val data = parsedData.data

            var externalWalletId = data.externalWalletId
            // Holds optional signing overrides, keyed by the names the signing call reads.
            val options: MutableMap<String, Any> = mutableMapOf()

            // A custom nonce is sent only when the request supplies one.
            if (parsedData.nonce != null) {
                options["custom_nonce"] = parsedData.nonce
            }
            // A gas limit of "21000" becomes 21000L, while a null or blank one becomes 0. A
            // non-numeric value makes toLong throw, and the outer catch reports it.
            if (!parsedData.gasLimit.isNullOrBlank()) {
                options["custom_gas_limit"] = parsedData.gasLimit.toLong()
            } else {
                options["custom_gas_limit"] = 0
            }
            // With a contract address, the token wallet found by getExternalWallet replaces the id
            // from the request.
            if (data.contractAddress != null) {
                externalWalletId = walletService.getExternalWallet(
                    data.chainId,
                    data.bip44,
                    data.contractAddress,
                    data.parentWalletAddress,
                    data.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    null,
                )
            }

            // Both addresses are converted to the chain's format before validation, so the signing
            // call receives the same strings that were checked.
            val source =
                WalletService().getConvertedAddressFormat(data.senderAddress, data.chainId, data.bip44)
            val destination =
                WalletService().getConvertedAddressFormat(data.receiverAddress, data.chainId, data.bip44)

            // The contract, destination and source addresses are checked together under the
            // request's bip44 value. A single failure rejects the whole request.
            val isValidAddresses =
                WalletService().validateAddresses(data.bip44.toLong(), arrayOf(data.contractAddress.toString(), destination, source))

            // The insecure-addresses error goes through the pin-gated helper, and the early return
            // makes sure nothing is signed.
            if (!isValidAddresses) {
                currencyTransactionSignOnErrorCallback(parsedData, callback, insecureAddressesError())
                return
            }

            // A missing wallet id is sent as 0, and null gas price or description as empty
            // strings. If address conversion returned null, the !! throws and the outer catch
            // reports it. The callback object is given the converted source and destination for
            // its own reporting.
            WalletService().signCurrencyTransaction(
                externalWalletId?.toLong() ?: 0,
                destination!!,
                data.amount,
                parsedData.gasPrice ?: "",
                parsedData.description ?: "",
                signActionRequest.pinSecret,
                options,
                CurrencyTransactionSignCallback(this, parsedData, callback, data, source, destination)
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * Addresses are checked before the wallet lookup here, the reverse of the currency handler's
     * order. fromWalletAddress is used as the source as it arrives, without format conversion.
     */
    private suspend fun swapTokensTransactionSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.SwapTokensTransactionSignData::class.java,
                )

            val data = parsedData.data

            val isValidAddresses =
                WalletService().validateAddresses(data.bip44.toLong(), arrayOf(data.contractAddress.toString(), data.receiverAddress, parsedData.fromWalletAddress.toString()))

            if (!isValidAddresses) {
                swapTokensTransactionSignOnErrorCallback(parsedData, callback, insecureAddressesError())
                return
            }

            var externalWalletId = data.externalWalletId
            if (data.contractAddress != null) {
                externalWalletId = walletService.getExternalWallet(
                    data.chainId,
                    data.bip44,
                    data.contractAddress,
                    data.parentWalletAddress,
                    data.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    null,
                )
            }

            // Nothing is signed in this method. It validates the PIN and hands
            // SwapTokensValidatePinCallback the resolved wallet id, the parsed data and the whole
            // request, so the remaining steps run from that callback.
            WalletService().validatePinCode(
                signActionRequest.pinSecret,
                SwapTokensValidatePinCallback(this, parsedData, callback, externalWalletId, data, signActionRequest,),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * Shares eventTransactionSign with browserTransactionSign and differs only in the typed
     * callback that receives the dispatched RPC event.
     */
    private suspend fun walletConnectTransactionSign(signActionRequest: Signing.SignActionRequest) {
        eventTransactionSign(
            signActionRequest = signActionRequest,
            callback = SigningServiceWalletConnectTransactionSignEventCallback(),
        )
    }

    /**
     * Runs no address check and no wallet lookup. The wallet id comes from the top level of the
     * parsed data, while the index and fee come from its nested data.
     */
    private fun cancelWalletConnectTransaction(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.WalletConnectTransactionCancelData::class.java,
                )

            val data = parsedData.data

            WalletService().cancelWalletConnectTransaction(
                parsedData.externalWalletId,
                data.index,
                data.transactionFee,
                signActionRequest.pinSecret,
                CancelWalletConnectTransactionCallback(callback, data, parsedData),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private fun walletConnectMessageSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.WalletConnectMessageSignData::class.java,
                )

            val event = parsedData.event

            val messageCallback = SigningServiceWalletConnectMessageSignCallback(callback)

            // Only the three signTypedData method names take the typed-data path. For example,
            // "eth_signTypedData_v3" is signed as typed data, while any other method is signed as
            // a plain event message with no extras.
            if (listOf("eth_signTypedData_v4", "eth_signTypedData_v3", "eth_signTypedData").contains(event.method)) {
                WalletService().signTypedMessage(
                    externalWalletId = parsedData.externalWalletId,
                    eventId = event.id,
                    typedData = parsedData.message,
                    pinSecret = signActionRequest.pinSecret,
                    callback = messageCallback,
                )
            } else {
                WalletService().signEventMessage(
                    externalWalletId = parsedData.externalWalletId,
                    eventId = event.id,
                    message = parsedData.message,
                    pinSecret = signActionRequest.pinSecret,
                    extras = null,
                    callback = messageCallback,
                )
            }
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * Covers both currency and NFT cancels. The cancel is keyed by txid and carries the
     * replacement fee; a missing wallet id is sent as 0.
     */
    private suspend fun cancelCurrencyTransaction(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback
        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.CurrencyTransactionCancelSignData::class.java,
                )

            val data = parsedData.data

            var externalWalletId = data.externalWalletId

            if (data.contractAddress != null) {
                externalWalletId = walletService.getExternalWallet(
                    data.chainId,
                    data.bip44,
                    data.contractAddress,
                    data.parentWalletAddress,
                    data.parentWalletExternalId,
                    signActionRequest.pinSecret,
                    null,
                )
            }

            WalletService().signCancelTransaction(
                externalWalletId?.toLong() ?: 0,
                data.txid,
                data.transactionFee,
                signActionRequest.pinSecret,
                CancelCurrencyTransactionCallback(data, callback),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private suspend fun nftTransactionSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback
        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.NFTTransactionSignData::class.java,
                )

            val data = parsedData.data
            var externalWalletId = data.externalWalletId

            // The lookup runs only when the request has no wallet id and does have a contract
            // address, unlike the currency handler, which always looks up when a contract is
            // present. At this point data.externalWalletId is known to be null, so the last
            // argument passes null.
            if (externalWalletId == null) {
                if (data.contractAddress != null) {
                    // call get ExternalWallet when data.externalWalletId is null
                    externalWalletId = walletService.getExternalWallet(
                        data.chainId,
                        data.bip44,
                        data.contractAddress,
                        data.parentWalletAddress,
                        data.parentWalletExternalId,
                        signActionRequest.pinSecret,
                        data.externalWalletId,
                    )
                }
            }

            // For the NFT type the instance id goes in the amount slot. Any other type, SFT
            // included, sends data.amount.
            val amount =
                if (data.type == NFT.NFTTypes.NFT.value) {
                    data.instanceId
                } else {
                    data.amount
                }

            val newOptions: MutableMap<String, Any> = mutableMapOf()

            // An SFT also names its token through the token_id option, because its amount field
            // holds a quantity.
            if (data.type == NFT.NFTTypes.SFT.value) {
                newOptions["token_id"] = data.instanceId
            }
            if (parsedData.nonce != null) {
                newOptions["custom_nonce"] = parsedData.nonce
            }
            // Unlike the currency handler, there is no 0 default here: without a gas limit the key
            // is left out.
            if (parsedData.gasLimit != null) {
                newOptions["custom_gas_limit"] = parsedData.gasLimit.toLong()
            }

            // These addresses are validated as they arrive, without the format conversion the
            // currency handler applies.
            val isValidAddresses =
                WalletService().validateAddresses(data.bip44.toLong(), arrayOf(data.contractAddress, data.receiverAddress, data.senderAddress))

            if(!isValidAddresses){
                nftTransactionSignOnErrorCallback(parsedData, callback, insecureAddressesError())
                return
            }

            WalletService().signCurrencyTransaction(
                externalWalletId?.toLong() ?: 0,
                data.receiverAddress,
                amount,
                parsedData.gasPrice ?: "",
                parsedData.description ?: "",
                signActionRequest.pinSecret,
                newOptions,
                NftTransactionSignCallback(this, parsedData, callback, data),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private suspend fun signMessage(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.SignMessageData::class.java,
                )

            // The signed payload is the data inside the parsed object. A wallet id that is not
            // numeric makes toLong throw, and the outer catch reports it.
            val data = parsedData.`object`.data
            val walletId = parsedData.externalWalletId.toLong()

            // SignMessageResponseCallback tells the request callback of a wallet error, and the
            // signing ends there.
            val result = try {
                WalletService().signMessage(
                    walletId,
                    data,
                    signActionRequest.pinSecret,
                    null,
                    SignMessageResponseCallback(callback),
                )
            } catch (e: Throwable) {
                return
            }

            // Success is reported to the callback before the toast shows the signed message and
            // the current activity handles a back press.
            if (result != null) {
                callback?.onSuccess(true)
                Toast.makeText(AppState.currentActivity as Context, "Message signed - ${result.signedMessage}", Toast.LENGTH_LONG).show()
                AppState.currentActivity?.onBackPressed()
            } else {
                // A null result without an exception ends with a generic wallet error built from a
                // null message.
                callback?.onError(ErrorResponse.fromWalletErrorString(null))
            }
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private suspend fun browserTransactionSign(signActionRequest: Signing.SignActionRequest) {
        eventTransactionSign(
            signActionRequest = signActionRequest,
            callback = BrowserTransactionSignEventCallback(),
        )
    }

    /**
     * Raw Solana transaction data is passed through to commonSignRawTx without address checks;
     * BrowserSignSolanaTransactionCallback receives the parsed data for reporting.
     */
    private fun browserSignSolanaTransaction(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.BrowserSignSolanaTransactionData::class.java,
                )

            WalletService().commonSignRawTx(
                externalWalletId = parsedData.externalWalletId,
                tx = parsedData.data.data,
                pinSecret = signActionRequest.pinSecret,
                callback = BrowserSignSolanaTransactionCallback(callback, parsedData),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * The pending browser transaction is identified by accessId and cancelled with the fee from
     * the request.
     */
    private fun browserTransactionCancel(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.BrowserTransactionCancelData::class.java,
                )

            val data = parsedData.data

            WalletService().cancelEventTransaction(
                parsedData.externalWalletId,
                data.accessId,
                data.transactionFee,
                signActionRequest.pinSecret,
                BrowserTransactionCancelCallback(callback),
            )
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    private fun browserMessageSign(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.BrowserMessageSignData::class.java,
                )

            val event = parsedData.event

            val data = parsedData.data

            val messageCallback = BrowserMessageSignCallback(callback)

            // Only networkType "evm" is signed; any other value falls through to the error branch.
            if (data.networkType == "evm") {
                // Reaching the typed path requires event?.name to equal "signTypedMessage", which
                // also means event is non-null, so event.id can be used directly.
                if (event?.name == "signTypedMessage") {
                    WalletService().signTypedMessage(
                        externalWalletId = parsedData.externalWalletId,
                        eventId = event.id,
                        typedData = data.raw,
                        pinSecret = signActionRequest.pinSecret,
                        callback = messageCallback,
                    )
                } else {
                    WalletService().signEventMessage(
                        externalWalletId = parsedData.externalWalletId,
                        eventId = event?.id.toString(),
                        message = data.data,
                        pinSecret = signActionRequest.pinSecret,
                        extras = null,
                        callback = messageCallback,
                    )
                }
            } else {
                // The message text is looked up by code "176", and "Not supported network" is used
                // when extractMsgWithCode returns null. The error is routed through the pin-gated
                // helper, so the web view hears about it as long as isNotIncorrectPinError allows.
                val errorResponse = ErrorResponse(
                    code = "176",
                    responseCode = "unknown.error",
                    errorType = "wallet",
                    error = ErrorResponse.extractMsgWithCode("176") ?: "Not supported network",
                    data = null
                )
                browserMessageSignOnErrorCallBack(callback, errorResponse)
            }
        } catch (e: Throwable) {
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * The check is a case-sensitive suffix test: "txSpeedUp" gives true, while "SpeedUpTx" and
     * "txspeedup" give false.
     */
    internal fun isSpeedUpTx(value: String): Boolean {
        return value.endsWith("SpeedUp")
    }

    /**
     * Only responseCode "135" is touched; any other error is returned unchanged. Retries are
     * counted per user through AppRepository, keyed by the stored profile's user id or an empty id
     * when no profile exists.
     */
    internal fun signActionError(errorBody: ErrorResponse): ErrorResponse {
        if (errorBody.responseCode == "135") {
            val userProfile = StorageService.userProfile
            val userId = userProfile?.profile?.user ?: ""
            // Worked example: with 2 retries stored, retries becomes 3, 3 is saved, and the
            // message reports 5 - 3 = 2 attempts left. With 4 stored, retries becomes 5 and the
            // limit branch runs.
            val retries = AppRepository.getUserPinRetries(userId) + 1
            if (retries < 5) {
                AppRepository.setUserPinRetries(retries, userId)
                // The incoming error is changed in place, so any other holder of errorBody sees
                // the rewritten message too.
                errorBody.error = AppState.getLocalization().error_invalid_pin.putNumber(
                    5 - retries
                )
            } else {
                // At the limit a fresh "166" error replaces the incoming one, and the stored count
                // is not updated.
                return ErrorResponse(
                    "166",
                    "exceeded.pin.limit",
                    "aag",
                    AppState.getTranslation("errorMessages.error_msg_139"),
                    null
                )
            }
        }
        return errorBody
    }

    /**
     * Shared by the WalletConnect and browser transaction paths. The steps run in this order: fill
     * in gas, check addresses, set the nonce, serialize, then sign. Serializing after the nonce
     * and gas are set puts both into the unsigned transaction JSON.
     */
    private suspend fun eventTransactionSign(
        signActionRequest: Signing.SignActionRequest,
        callback: M1EnqueueCallback<Signing.DispatchedRpcEvent>,
    ) {
        val sourceCallback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.EventTransactionSignData::class.java,
                )

            val data = parsedData.data

            // If gas is missing or empty, it takes the gasLimit value, so the serialized
            // transaction always uses the gas field.
            if(data.gas.isNullOrEmpty()){
                data.gas = data.gasLimit
            }

            // Only the contract and sender addresses are checked; bip44 comes from the top level
            // of the parsed data rather than from data.
            val isValidAddresses =
                WalletService().validateAddresses(parsedData.bip44.toLong(), arrayOf(data.contractAddress.toString(), parsedData.fromWalletAddress.toString()))

            if(!isValidAddresses){
                // A failed check notifies both the typed callback and the request's own callback.
                eventTransactionSignOnErrorCallback(callback, sourceCallback, insecureAddressesError())
                return
            }

            // The nonce comes from WalletService rather than the request, and is stored in data as
            // NumberHelper.toHex formats it. A null nonce makes the !! throw, and the catch
            // reports it.
            val nonceString = WalletService().getNextNonce(parsedData.externalWalletId.toLong())
            data.nonce = NumberHelper.toHex(nonceString!!)

            val event = parsedData.event
            val jsonData = StringUtil.stringifyJson(data)

            WalletService().signEventTransaction(
                walletId = parsedData.externalWalletId.toLong(),
                eventId = event.id,
                unsignedTx = jsonData,
                pinSecret = signActionRequest.pinSecret,
                callback = EventTransactionSignCallback(this, callback, sourceCallback, parsedData, data, event),
            )
        } catch (e: Throwable) {
            // Exceptions reach only the request's own callback; the typed RPC-event callback is
            // not told.
            sourceCallback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

    /**
     * A new ErrorResponse is built on each call, with code "-1" and a translated message, so
     * changes one caller makes to it do not leak to another.
     */
    private fun insecureAddressesError(): ErrorResponse {
        return ErrorResponse(
            "-1",
            "wallets.insecure_addresses",
            "aag",
            AppState.getTranslation("wallets.insecure_addresses"),
            null
        )
    }

    private suspend fun setupBackupChallenge(signActionRequest: Signing.SignActionRequest) {
        val callback = signActionRequest.callback

        try {
            val parsedData =
                parseSigningData(
                    signActionRequest.actionData,
                    Signing.SetUpBackupChallengeSignData::class.java,
                )

            val data = parsedData.data

            // The error callback reports failures through signActionError, so wrong PINs count
            // toward the retry limit, and the setup ends there. onResult is empty because the
            // result is read from the return value.
            val challengeResult = try {
                // The challenge input is the parsed data together with the PIN secret.
                WalletService().setupBackupChallenge(
                    signActionRequest.pinSecret,
                    data,
                    object : Callback<SetupBackupChallengeResult> {
                        override fun onError(error: Throwable) {
                            setupBackupChallengeOnErrorCallback(
                                callback,
                                signActionError(ErrorResponse.fromWalletErrorString(error.message.toString())),
                            )
                        }

                        override fun onResult(result: SetupBackupChallengeResult?) {}
                    },
                )
            } catch (e: Throwable) {
                return
            }

            // FetchUserStateCallback reports a failed lookup, which ends the setup too.
            val userState = try {
                // The user state is fetched only after the challenge call returns, since the web
                // view event needs both.
                getUserState(
                    FetchUserStateCallback(callback),
                )
            } catch (e: Throwable) {
                return
            }

            // Success needs both a challenge result and a user state. The web view event carries
            // the two together and reports no error.
            if (challengeResult != null && userState != null) {
                M1WebViewEvents.setupBackupChallenge(
                    response = challengeResult,
                    userState = userState,
                    error = null,
                )
                callback?.onSuccess(true)
            } else {
                // If either value is null without an exception, the web view event and the
                // callback both get a generic wallet error built from a null message.
                setupBackupChallengeOnErrorCallback(callback, ErrorResponse.fromWalletErrorString(null))
            }
        } catch (e: Throwable) {
            // Parsing and other exceptions thrown outside the inner try blocks skip the web view
            // event and go only to the callback.
            callback?.onError(ErrorResponse.fromThrowable(e))
        }
    }

}

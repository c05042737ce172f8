/*
 * Wraps the wallet SDK's Auth and Wallets objects for sign-in, PIN and backup-challenge setup,
 * wallet and currency creation, transaction and message signing, and nonce lookup. initialize
 * configures the SDK from the stored cUrl and cCode. After that, each call goes through the lazily
 * fetched auth property or getWallets(). Callback-style SDK methods are either forwarded as they
 * are or, in the suspend variants, bridged with suspendCoroutine on Dispatchers.Default, which
 * hands the continuation to a wrapper callback that resumes it. Higher-level flows such as
 * getExternalWallet and createAccountWallets chain these steps: look up or add a currency, find or
 * create a wallet, then sync the wallet list to the backend through ApiClient.
 */
package ventures.aag.metaonesdk.services

import android.content.Context

import com.cybavo.wallet.service.WalletSdk
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.Auth
import com.cybavo.wallet.service.auth.SignInState
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.cybavo.wallet.service.auth.results.SignInResult
import com.cybavo.wallet.service.auth.results.SignUpResult
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult
import com.cybavo.wallet.service.auth.results.VerifyRestoreQuestionsResult
import com.cybavo.wallet.service.wallet.Currency
import com.cybavo.wallet.service.wallet.Wallet
import com.cybavo.wallet.service.wallet.Wallets
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import com.cybavo.wallet.service.wallet.results.GetCurrenciesResult
import com.cybavo.wallet.service.wallet.results.GetTransactionFeeResult
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult

import java.util.UUID

import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.Wallets.Network
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.models.fromM1toCybavoCallback

class WalletService {
    /**
     * Holds the Auth instance, filled by the auth getter on first use. It is public, so callers
     * can set or clear it, and the getter fetches it again whenever it is null.
     */
    var mAuth: Auth? = null
    /**
     * Holds the Wallets instance, assigned by getWallets() on first call.
     */
    var mWallets: Wallets? = null

    fun initialize(context: Context) {
        val cUrl = StorageService.cUrl
        val cCode = StorageService.cCode

        // The SDK is configured only when both stored values are present and non-empty. Otherwise
        // nothing happens and no error is raised.
        if (!cUrl.isNullOrEmpty() && !cCode.isNullOrEmpty()) {
            WalletSdk.init(context, WalletSdk.Configuration(cUrl, cCode))
        }

    }

    /**
     * Fetches Auth.getInstance() into mAuth on first access. Every sign-in, PIN and restore method
     * below uses this through a safe call, so a null instance makes those calls do nothing.
     */
    private val auth: Auth?
        get() {
            if (mAuth == null) {
                mAuth = Auth.getInstance()
            }
            return mAuth
        }

    /**
     * All wallet, currency, nonce and signing calls go through this accessor with a safe call.
     */
    private fun getWallets(): Wallets? {
        if (mWallets == null) {
            mWallets = Wallets.getInstance()
        }
        return Wallets.getInstance()
    }

    fun signInWithToken(token: String, identityProvider: String, callback: Callback<SignInResult>) {
        auth?.signIn(token, identityProvider, callback)
    }

    fun signUpWalletAccount(tokenId: String, identityProvider: String, callback: Callback<SignUpResult>) {
        auth?.signUp(tokenId, identityProvider, callback)
    }

    fun signOut() {
        auth?.signOut()
    }

    /**
     * Yields null when no auth instance is available, which never equals SignInState.SIGNED_IN in
     * the session check.
     */
    fun signInState(): SignInState? = auth?.signInState

    /**
     * Reports true through callback once the user is signed in, or when no sign-in is needed. A
     * sign-in error whose parsed response code is "157" leads to a sign-up attempt; any other
     * error is reported as an ErrorResponse.
     */
    fun initializeUserSession(callback: M1EnqueueCallback<Boolean>? = null) {
        val lastTime = StorageService.walletIdLastTimeSignedIn
        // Sets the threshold for a recent sign-in: the stored time must be later than now minus
        // 1800. For example, with now at 10000 the threshold is 8200, so a lastTime of 9000 skips
        // signing in while 8000 signs in again.
        val expires30mins = currentTimeUnix() - 1800

        val tokenId = StorageService.walletIdToken
        val sessionStatus = StorageService.sessionActivityStatus
        // The state check and the sign-in go through a separate instance, whose auth getter also
        // calls Auth.getInstance().
        val walletService = WalletService()

        // Succeeds immediately when the stored status is UNAUTHORISED, or when the last sign-in is
        // recent and the SDK already reports SIGNED_IN.
        if (sessionStatus === SessionActivityStatus.UNAUTHORISED || ((lastTime > expires30mins) && walletService.signInState() == SignInState.SIGNED_IN)) {
            callback?.onSuccess(true)
            return
        }

        walletService.signInWithToken(tokenId, "AAG", object : Callback<SignInResult> {
            override fun onError(error: Throwable?) {
                val err = ErrorResponse.fromWalletErrorString(error?.message)

                if (err.responseCode == "157") {
                    // The sign-up wrapper receives the original callback, the parsed error and
                    // this service, so the sign-up outcome reaches the caller through it rather
                    // than here.
                    signUpWalletAccount(tokenId, "AAG", InitializeUserSessionErrorCallback(callback, err, this@WalletService))
                } else {
                    callback?.onError(ErrorResponse.fromWalletErrorString(error?.message))
                }
            }

            override fun onResult(result: SignInResult?) {
                // Records the sign-in time so that a later call within the 1800 window can skip
                // signing in.
                StorageService.setWalletIdLastTimeSignedIn()

                callback?.onSuccess(true)
            }
        })
    }

    /**
     * Public PIN setup always takes the wallet-creating path with a retry count of zero.
     * SetupPinCodeCallback adapts the Boolean callback to the GetWalletsResult callback that path
     * expects.
     */
    fun setupPinCode(pinSecret: String, callback: Callback<Boolean>) {
        setupPinWithWalletCreate(pinSecret, 0, SetupPinCodeCallback(callback))
    }

    fun resetPinCode(pinSecret: String, challenges: Signing.BackupChallenges, callback: Callback<Boolean>) {
            // The three answers are passed in challenge1, challenge2, challenge3 order, the same
            // order used by setupBackupChallenge and verifyRestoreQuestions.
            auth?.restorePinCode(pinSecret, challenges.challenge1, challenges.challenge2, challenges.challenge3, ResetPinCodeCallback(callback))
    }

    /**
     * Suspends until the continuation handed to SetupBackupChallengeCallback is resumed. The
     * optional callback goes to the same wrapper, so callers may use the return value, the
     * callback, or both.
     */
    suspend fun setupBackupChallenge(pinSecret: String, challenges: Signing.BackupChallenges, callback: Callback<SetupBackupChallengeResult>?): SetupBackupChallengeResult? = withContext(Dispatchers.Default) {
        suspendCoroutine { cont ->
            auth?.setupBackupChallenge(pinSecret, challenges.challenge1, challenges.challenge2, challenges.challenge3, SetupBackupChallengeCallback(callback, cont))
        }
    }

    fun getRestoreQuestions(callback: Callback<GetRestoreQuestionsResult>) {
        auth?.getRestoreQuestions(callback)
    }

    fun verifyRestoreQuestions(challenges: Signing.BackupChallenges, callback: Callback<VerifyRestoreQuestionsResult>) {
        auth?.verifyRestoreQuestions(challenges.challenge1, challenges.challenge2, challenges.challenge3, callback)
    }

    fun validatePinCode(pinSecret: String, callback: Callback<ValidatePinCodeResult>) {
        auth?.validatePinCode(pinSecret, callback)
    }

    /**
     * Hands the wrapper this service, the PIN and the retry count together with the caller's
     * callback. setupPinCode relies on the default of 0.
     */
    private fun setupPinWithWalletCreate(pinSecret: String, retried: Int = 0, callback: Callback<GetWalletsResult>) {
            auth?.setupPinCode(pinSecret, SetupPinWithWalletCreateCallback(callback, this, pinSecret, retried))
    }

    /**
     * Bridges the callback-based createWallet to a suspend call. getExternalWallet passes a
     * parentWalletId of 0 when no parent id is given.
     */
    suspend fun createWalletAsync(currencyId: Long,  tokenAddress: String?, parentWalletId: Long,  name: String,  pinSecret: String, extras: Map<String, String>?): CreateWalletResult? = withContext(Dispatchers.Default) {
        suspendCoroutine {
                cont -> getWallets()?.createWallet(currencyId, tokenAddress, parentWalletId, name, pinSecret, extras, CreateWalletCallback(cont))
        }
    }

    /**
     * Fetches all wallets, then posts them to the backend sync endpoint along with the
     * emptyWallets flag.
     */
    suspend fun syncAndReturnWallets(emptyWallets: Boolean): Array<Wallet> = withContext(Dispatchers.Default)  {
        // A null result from getAllWalletsAsync counts as no wallets, in which case no request is
        // sent and an empty array is returned.
        val wallets = getAllWalletsAsync()?.wallets ?: emptyArray()

        if (wallets.isNotEmpty()) {
            val request = WalletsAPIModel.SyncWalletsRequest(true, emptyWallets, wallets)

            val response = ApiClient.wallets.syncWallet(request).execute()
            if (response.isSuccessful) return@withContext wallets
            else {
                // A non-successful response throws with the error body text, or "Unknown error"
                // when there is none, so the caller sees the failure instead of the wallets.
                throw Throwable(response.errorBody()?.string() ?: "Unknown error")
            }
        }

        return@withContext emptyArray<Wallet>()
    }

    /**
     * Creates wallets for each supported network marked autoCreate, then syncs and returns the
     * full wallet list. On failure it calls itself with retried + 1, and each retry skips networks
     * that already have a wallet. Starting from 0, this allows at most six attempts, after which
     * it returns whatever syncAndReturnWallets yields.
     */
    suspend fun createAccountWallets(pinSecret: String, retried: Int): Array<Wallet> {
        // autoCreate is force-unwrapped, so every network needs it set. This filter and the retry
        // filter run outside the try, so an exception from either propagates instead of triggering
        // a retry.
        val allowedNetworks = getSupportedNetworks()?.filter{it.autoCreate!!} ?: emptyList()

        var accountNetworks: List<Network> = allowedNetworks

        // on retry we filter already created wallets
        if (retried > 0) {
            val wallets = getAllWalletsAsync()

         accountNetworks = allowedNetworks.filter {
                // A network counts as created when some wallet's currency, as a string, equals the
                // adjusted id built from the network's chainId and externalCurrencyId.
                // getExternalWallet uses the same adjustment.
                val adjustedId = CurrencyHelper.getAdjustedExternalCurrencyId(it.chainId, "${it.externalCurrencyId}")
                // When the wallet list itself is null, every network is kept and attempted again.
                wallets?.wallets?.none { wallet ->
                    "${wallet.currency}" == adjustedId
                } ?: true
            }
        }

        // Nothing is left to create, either because no network is marked autoCreate or because all
        // of them already have wallets. Syncing still runs so the caller gets the current list.
        if (accountNetworks.isEmpty()) return syncAndReturnWallets(false) // when all created then return the wallets

        try {
            val calls = mutableListOf<Deferred<CreateWalletResult?>>()

            // coroutineScope returns only after coroutines started inside it finish, and it
            // rethrows their failures into the catch below. awaitAll then waits on whatever
            // deferred results createAccountWalletsJobs placed in calls.
            coroutineScope {
                createAccountWalletsJobs(accountNetworks, calls, this@WalletService, pinSecret)
            }

            calls.awaitAll()

            return syncAndReturnWallets(false)

        } catch (error: Throwable) {
            // After the fifth retry the error is swallowed and the current wallets are synced and
            // returned. An exception thrown by that sync still escapes.
            if (retried >= 5) {
                // don't fail no matter what
                return syncAndReturnWallets(false)
            }

            return createAccountWallets(pinSecret, retried + 1)
        }
    }

    /**
     * Suspends until GetAllWalletsCallback resumes with the SDK's wallet list. The creation,
     * retry-filter and lookup flows all use it.
     */
    suspend fun getAllWalletsAsync(): GetWalletsResult? = withContext(Dispatchers.Default) {
                return@withContext suspendCoroutine {  cont ->
            getWallets()?.getWallets(GetAllWalletsCallback(cont))
        }
    }

    fun estimateTransactionFee(currencyId: Long, callback: Callback<GetTransactionFeeResult>?) {
        getWallets()?.getTransactionFee(currencyId, callback)
    }

    fun signCurrencyTransaction(walletId: Long, toAddress: String, amount: String, transactionFee: String, description: String, pinSecret: String, extras: Map<String, Any>?, callback: Callback<CreateTransactionResult>?) {
        getWallets()?.createTransaction(walletId, toAddress, amount, transactionFee, description, pinSecret, extras, callback)
    }

    /**
     * Non-EVM wallets resolve to 0 at once without asking the SDK. For EVM wallets, fixedNonce and
     * the caller's callback are handed to GetNextNonceCallback along with the SDK nonce request.
     */
    fun getNextNonce(walletId: Long, isEvm: Boolean, fixedNonce: Long? = 0, callback: Callback<Long>) {
        if (!isEvm) {
            callback.onResult(0)
            return
        }

        getWallets()?.getNonce(walletId, GetNextNonceCallback(callback, fixedNonce))
    }

    /**
     * This suspend variant has neither the isEvm shortcut nor fixedNonce: it always asks the SDK
     * and resumes with whatever GetNextNonceResultCallback delivers.
     */
    suspend fun getNextNonce(walletId: Long): Long? = withContext(Dispatchers.Default) {
        suspendCoroutine {
            cont -> getWallets()?.getNonce(walletId, GetNextNonceResultCallback(cont))
        }
    }

    /**
     * The BooleanRef starts as true and is shared with ValidateAddressesCallback, which resumes
     * the continuation once the address-tag lookup answers. The wallets array may contain nulls.
     */
    suspend fun validateAddresses(currencyId: Long, wallets: Array<out String?>): Boolean = withContext(Dispatchers.Default) {
        val isValid = Ref.BooleanRef().apply {
            element = true
        }

        return@withContext suspendCoroutine {
            cont -> getWallets()?.getAddressesTags(currencyId, wallets, ValidateAddressesCallback(cont, isValid))
        }
    }

    /**
     * Builds a JSON-RPC 2.0 event carrying eventId and passes it, with this service and walletId,
     * to SignedRawTxCallback alongside the SDK's sign request.
     */
    fun signEventTransaction(walletId: Long, eventId: String, unsignedTx: String, pinSecret: String, callback: Callback<Signing.DispatchedRpcEvent>) {
        val rpcEvent = Signing.DispatchedRpcEvent(
                data = Signing.DispatchedRpcEventData(id = eventId, jsonrpc = "2.0")
        )

        getWallets()?.walletConnectSignTransaction(walletId, unsignedTx, pinSecret, SignedRawTxCallback(callback, this, walletId, rpcEvent))
    }

    fun cancelWalletConnectTransaction(walletId: Long, offset: Int, transactionFee: String, pinSecret: String, callback: Callback<CreateTransactionResult>) {
        // Requests the WalletConnect history with offset and offset + 1 as bounds. The wrapper
        // receives the fee, the PIN and the caller's callback to act on that entry.
        getWallets()?.getWalletConnectApiHistory(walletId, offset, offset + 1, CancelWalletConnectApiHistoryCallback(callback, this, walletId, transactionFee, pinSecret))
    }

    fun signCancelTransaction(fromExternalWalletId: Long, txId: String, transactionFee: String, pinSecret: String, callback: Callback<ReplaceTransactionResult>?) {
        getWallets()?.cancelTransaction(fromExternalWalletId, txId, transactionFee, pinSecret, callback)
    }

    suspend fun getCurrenciesAsync(): GetCurrenciesResult? = withContext(Dispatchers.Default) {
        suspendCoroutine {
            cont -> getWallets()?.getCurrencies(GetCurrenciesCallback(cont))
        }
    }

    /**
     * externalAdjustedBip44 must be a decimal number string, because toLong() throws
     * NumberFormatException otherwise. Unlike the M1EnqueueCallback overload, this one passes
     * tokenAddress without case adaptation.
     */
    suspend fun addContractCurrency(externalAdjustedBip44: String, tokenAddress: String, pinSecret: String, callback: Callback<AddContractCurrenciesResult>?): AddContractCurrenciesResult? = withContext(Dispatchers.Default) {
        suspendCoroutine {
            cont -> getWallets()?.addContractCurrency(externalAdjustedBip44.toLong(), tokenAddress, pinSecret, AddContractCurrencyCallback(callback, cont))
        }
    }

    fun commonSignRawTx(externalWalletId: Long, tx: String, pinSecret: String, callback: Callback<SignedRawTxResult>?) {
        getWallets()?.commonSignRawTx(externalWalletId, tx, pinSecret, callback)
    }

    fun cancelEventTransaction(walletId: Long, accessId: String, transactionFee: String, pinSecret: String, callback: Callback<CreateTransactionResult>?) {
        getWallets()?.cancelWalletConnectTransaction(walletId, accessId, transactionFee, pinSecret, callback)
    }

    fun cancelTransaction(fromWalletId: Long, txId: String, transactionFee: String, pinSecret: String, callback: M1EnqueueCallback<ReplaceTransactionResult>) {
        // fromM1toCybavoCallback converts the M1EnqueueCallback into the SDK's Callback type.
        getWallets()?.cancelTransaction(fromWalletId, txId, transactionFee, pinSecret, callback.fromM1toCybavoCallback())
    }

    /**
     * Hands both the optional callback and the continuation to SignMessageCallback, so the result
     * can be taken from either.
     */
    suspend fun signMessage(walletId: Long, message: String, pinSecret: String, extras: Map<String, Any>?, callback: Callback<SignMessageResult>? = null): SignMessageResult? = withContext(Dispatchers.Default) {
        suspendCoroutine {
            cont -> getWallets()?.signMessage(walletId, message, pinSecret, extras, SignMessageCallback(callback, cont))
        }
    }

    /**
     * The three event-signing methods build the same JSON-RPC 2.0 envelope around eventId and hand
     * it to a wrapper together with the caller's callback.
     */
    fun signTypedMessage(externalWalletId: Long, eventId: String, typedData: String?, pinSecret: String, callback: Callback<Signing.DispatchedRpcEvent>) {
        val rpcEvent = Signing.DispatchedRpcEvent(
                data = Signing.DispatchedRpcEventData(id = eventId, jsonrpc = "2.0")
        )

        getWallets()?.walletConnectSignTypedData(externalWalletId, typedData, pinSecret, SignTypedMessageCallback(callback, rpcEvent))
    }

    fun signEventMessage(externalWalletId: Long, eventId: String, message: String, pinSecret: String, extras: Map<String, Any>?, callback: Callback<Signing.DispatchedRpcEvent>) {
        val rpcEvent = Signing.DispatchedRpcEvent(
                data = Signing.DispatchedRpcEventData(id = eventId, jsonrpc = "2.0")
        )

        getWallets()?.signMessage(externalWalletId, message, pinSecret, extras, SignEventMessageCallback(callback, rpcEvent))
    }

    /**
     * Lowercases the address unless bip44 is 501, in which case case is kept; a null address
     * becomes "". For example, ("0xAbC", "60") gives "0xabc" and ("AbC", "501") stays "AbC". A
     * non-numeric bip44 is treated as case-insensitive.
     */
    fun caseSensitiveAdapt(address: String?, bip44: String?): String {
        val isCaseSensitive = listOf(501).contains(bip44?.toIntOrNull())

        return if (isCaseSensitive) address ?: "" else address?.lowercase() ?: ""
    }

    /**
     * Picks the mainnet or testnet list from the app config according to
     * SDKConfigProvider.SDK_MAINNET. Returns null when the config or the list is absent.
     */
    fun getSupportedNetworks(): Array<Network>? {
        val config = Helpers.getAppConfig()

        return if (SDKConfigProvider.SDK_MAINNET) config?.supportedNetwork?.mainnet
        else config?.supportedNetwork?.testnet
    }

    /**
     * Qualified with the package name so that it calls the top-level function of the same name
     * instead of this member. A null address yields null, and a null chainId or bip44 is passed as
     * "".
     */
    suspend fun getConvertedAddressFormat(address: String?, chainId: String?, bip44: String?): String? = withContext(Dispatchers.Default) {
            address?.let { ventures.aag.metaonesdk.services.getConvertedAddressFormat(chainId ?: "", bip44 ?: "", it) }
    }

    /**
     * The token address is case-adapted with the same bip44 before reaching the SDK, which matches
     * how getOrCreateCurrency compares token addresses.
     */
    fun addContractCurrency(externalAdjustedBip44: String, tokenAddress: String, pinSecret: String, callback: M1EnqueueCallback<AddContractCurrenciesResult>) {
        getWallets()?.addContractCurrency(externalAdjustedBip44.toLong(), caseSensitiveAdapt(tokenAddress, externalAdjustedBip44), pinSecret, callback.fromM1toCybavoCallback())
    }

    /**
     * The block of suspendCancellableCoroutine does not suspend, so only the M1EnqueueCallback
     * overload can be called from it. Adapting the address a second time changes nothing, because
     * lowercasing twice gives the same string.
     */
    suspend fun addContractCurrencyAsync(externalAdjustedBip44: String, tokenAddress: String, pinSecret: String) = suspendCancellableCoroutine<AddContractCurrenciesResult?> { cont ->
        addContractCurrency(externalAdjustedBip44, caseSensitiveAdapt(tokenAddress, externalAdjustedBip44), pinSecret, AddContractCurrencyAsyncCallback(cont))
    }

    /**
     * Looks up a currency whose case-adapted token address and adjusted currency id both match. If
     * none exists, it adds the contract currency and searches again, repeating until the lookup
     * finds it. externalWalletId is only passed along to the recursive call.
     */
    suspend fun getOrCreateCurrency(chainId: String, bip44: String, tokenAddress: String, pin: String, externalWalletId: String? = null): Currency {
        val adjustedExternalCurrencyId = CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)
        val currencyResult = getCurrenciesAsync()

        // Each listed currency's adjusted id is built with the requested chainId, so currencies
        // are compared as if they belonged to that chain.
        val currency = currencyResult?.currencies?.find { cur ->
            caseSensitiveAdapt(cur.tokenAddress, bip44) == caseSensitiveAdapt(tokenAddress, bip44) && CurrencyHelper.getAdjustedExternalCurrencyId(chainId, "${cur.currency}") == adjustedExternalCurrencyId
        }

        if (currency != null) return currency

        // The result is ignored; success is judged only by the next lookup finding the currency.
        addContractCurrencyAsync(adjustedExternalCurrencyId, caseSensitiveAdapt(tokenAddress, bip44), pin)

        return getOrCreateCurrency(chainId, bip44, tokenAddress, pin, externalWalletId)
    }

    /**
     * Each call draws a fresh random UUID, for example "<uuid>-0xabc" for token "0xAbC" on bip44
     * 60, so separate calls give different names.
     */
    fun getWalletName(bip44: String, tokenAddress: String): String {
        return "${UUID.randomUUID()}-${caseSensitiveAdapt(tokenAddress, bip44)}"
    }

    fun getWalletCreateExtras(selectedCurrency: Long, bip44: String, tokenAddress: String): Map<String, String> {
        // Only currency 194 gets an account_name entry, "wallet-" followed by a new wallet name.
        // That name comes from its own getWalletName call, so its UUID differs from the wallet
        // name passed to createWalletAsync.
        return if (selectedCurrency == 194L) mutableMapOf("account_name" to ("wallet-" + getWalletName(bip44, tokenAddress))) else mutableMapOf()
    }

    /**
     * Returns, as a string, the id of the wallet for a token under a parent address, creating the
     * currency and the wallet when they are missing.
     */
    suspend fun getExternalWallet(chainId: String, bip44: String, tokenAddress: String, parentWalletDataAddress: String?, parentWalletExternalId: String?, pin: String, externalWalletId: String? = null): String? {
            val adjustedExternalCurrencyId = CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)
            // Both addresses are converted to the chain's format and case-adapted, so they compare
            // correctly with wallet fields adapted the same way below.
            val address = caseSensitiveAdapt(getConvertedAddressFormat(tokenAddress, chainId, bip44), bip44)
            val identifiersAddress = caseSensitiveAdapt(getConvertedAddressFormat(parentWalletDataAddress, chainId, bip44), bip44)
            val walletId: String

            // A given externalWalletId is returned as it is, before any currency or wallet lookup
            // or creation.
            if (!externalWalletId.isNullOrEmpty()) return externalWalletId

            val currency = getOrCreateCurrency(chainId, bip44, tokenAddress, pin, externalWalletId)

            val result = getAllWalletsAsync()

        // A wallet matches only when its token address, adjusted currency id and parent address
        // all agree.
        val existingWallet = result?.wallets?.find { wallet ->
                address == caseSensitiveAdapt(wallet.tokenAddress, bip44) && adjustedExternalCurrencyId == CurrencyHelper.getAdjustedExternalCurrencyId(chainId, "${wallet.currency}")
                && identifiersAddress == caseSensitiveAdapt(wallet.address, bip44)
            }

            // If createWalletAsync yields null, the string template produces the text "null"
            // rather than a null value.
            walletId = if (existingWallet != null) {
                "${existingWallet.walletId}"
            } else {
                val extras = getWalletCreateExtras(currency.currency, bip44, tokenAddress)

                // A missing parentWalletExternalId becomes parent 0, and a non-numeric one makes
                // toLong() throw. The new wallet's token address is the converted, adapted one.
                val createWalletResult = createWalletAsync(currency.currency, address, parentWalletExternalId?.toLong() ?: 0, getWalletName(bip44, tokenAddress), pin, extras)

                "${createWalletResult?.walletId}"
            }

        return walletId
    }

    /**
     * Maps a bip44 string to a wallet family: ids in evmChainIds give "evm", "501" gives "solana",
     * and anything else, including unknown ids, gives "bitcoin".
     */
    fun getWalletType(bip44: String): String {
        return when {
            evmChainIds.contains(bip44) -> "evm"
            bip44 == "501" -> "solana"
            else -> "bitcoin"
        }
    }

    companion object {
        /**
         * Lists the bip44 strings that getWalletType treats as EVM. Matching is by exact string,
         * so "060" would not count.
         */
        val evmChainIds = listOf("60", "966", "1023", "685", "9005", "9006")
    }
}

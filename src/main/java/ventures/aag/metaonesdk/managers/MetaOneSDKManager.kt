/*
 * Fronts the SDK for a host app: it writes configuration and context into shared singletons, signs
 * users in, loads their profile and wallet state, and starts the wallet, signature and
 * email-verification screens. Most of the work goes to service objects such as UserService,
 * AuthService, WalletService and TransactionsService, and their outcomes are forwarded to the
 * caller's M1EnqueueCallback. initialize stores the realm that login later sends, and login fills
 * the stored state that checkAuthorization reads before openWallet, sendTransaction and
 * signCustomTransaction can go ahead. A once-per-second countdown based on
 * StorageService.expiresAt reports session status to a single listener, and logout stops that
 * countdown and clears cookies and web cache.
 */
package ventures.aag.metaonesdk.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.SignInState
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.activities.CreateSignatureActivity
import ventures.aag.metaonesdk.activities.VerifyEmailActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.api.ApiEncryption
import ventures.aag.metaonesdk.helpers.BrowserHelper
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.helpers.EntryScriptWeb3
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.helpers.Interval
import ventures.aag.metaonesdk.helpers.NumberHelper
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.SDKConfig
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.Transactions
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.Wallets
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.AuthService
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.services.TransactionsService
import ventures.aag.metaonesdk.services.UserService
import ventures.aag.metaonesdk.services.WalletService
import ventures.aag.metaonesdk.utils.EventDispatcher
import ventures.aag.metaonesdk.utils.M1SDKEvents
import ventures.aag.metaonesdk.utils.M1WebViewEventCallback
import ventures.aag.metaonesdk.utils.StringUtil

class MetaOneSDKManager(context: Context) {

    /**
     * Nullable; startActivity and logout both read it, and logout asserts that it is non-null.
     */
    private var context: Context? = context
    private val walletService = WalletService()
    var apiManager = MetaOneSDKApiManager()

    val uiManager = MetaOneSDKUIManager()
    /**
     * The constructor alone publishes the context to AppState, and also publishes it as the
     * current activity when an Activity was passed.
     */
    init {
        AppState.context = context
        if (context is Activity) {
            AppState.currentActivity = context
        }
    }

    fun initialize(sdkConfig: SDKConfig, callback: M1EnqueueCallback<Boolean>? = null) {
        SDKConfigProvider.SDK_REALM = sdkConfig.sdkRealm
        SDKConfigProvider.SDK_ENVIRONMENT = sdkConfig.sdkEnvironment
        SDKConfigProvider.SDK_CONFIG_URL = sdkConfig.sdkConfigUrl
        SDKConfigProvider.SDK_API_CLIENT_REFERENCE = sdkConfig.sdkApiClientReference
        SDKConfigProvider.CLIENT_VERSION = sdkConfig.version
        SDKConfigProvider.SDK_API_KEY_PHRASE = sdkConfig.sdkApiKeyPhrase
        // Mainnet is true only for the "stage" and "prod" environments, so "dev" gives false.
        SDKConfigProvider.SDK_MAINNET = sdkConfig.sdkEnvironment == "stage" || sdkConfig.sdkEnvironment == "prod"

        // Copied to a local so the null check smart-casts it, which a mutable property cannot do.
        val context = this.context
        if(context != null) {    
            walletService.initialize(context)
        }
        EntryScriptWeb3.loadScriptWeb3()
        
        // The caller's callback is answered inside setupConfig, never directly by this method.
        setupConfig(callback)
    }

    /**
     * Two-step chain: the app config is fetched first, and only on success does
     * ApiEncryption.initialize run with the caller's callback, so that callback reports the
     * encryption step's outcome. Config errors and failures go straight to the caller.
     */
    private fun setupConfig(callback: M1EnqueueCallback<Boolean>? = null) {
        UserService.getAppConfig(object : M1EnqueueCallback<UserApiModel.AppConfigResponse>() {
            override fun onSuccess(response: UserApiModel.AppConfigResponse) {
                ApiEncryption.initialize(callback)
            }
            override fun onError(body: ErrorResponse) {
                callback?.onError(body)
            }
            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }
        })
    }

    /**
     * Delivers profile and state together once both are present, using cached StorageService
     * values and fetching only the missing ones. If both are cached, the else branch reports at
     * once. If only the state is cached, that else call does nothing and the profile response
     * reports instead. If both are missing, two requests run and the second success reports.
     * Errors from either request reach the callback separately.
     */
    fun setupUserData(callback: M1EnqueueCallback<Pair<UserApiModel.GetProfileResponse, User.UserState>>? = null) {

        var userProfile = StorageService.userProfile
        var userState = StorageService.userState

        // Checks the two captured locals, so it reports only when both are non-null.
        val observer: User.UserDataObserver = object : User.UserDataObserver {
            override fun onDataChanged() {
                if (userProfile != null && userState != null) {
                    callback?.onSuccess(userProfile!! to userState!!)
                }
            }
        }

        if (userProfile == null) {
            UserService.getProfile(object : M1EnqueueCallback<UserApiModel.GetProfileResponse>() {
                override fun onSuccess(response: UserApiModel.GetProfileResponse) {
                    // Rereads the profile from storage rather than taking the response, so the
                    // pair carries whatever getProfile stored.
                    userProfile = StorageService.userProfile
                    observer.onDataChanged()
                }
                override fun onError(body: ErrorResponse) {
                    callback?.onError(body)
                }
                override fun onFailure(message: String) {
                    callback?.onFailure(message)
                }
            })
        }

        if (userState == null) {
            fetchUserState(object : M1EnqueueCallback<User.UserState?>() {
                override fun onSuccess(response: User.UserState?) {
                    userState = StorageService.userState
                    observer.onDataChanged()
                }
                override fun onError(body: ErrorResponse) {
                    callback?.onError(body)
                }
                override fun onFailure(message: String) {
                    callback?.onFailure(message)
                }
            })
        } else {
            observer.onDataChanged()
        }
    }

    fun getUserCurrency(callback: M1EnqueueCallback<String>? = null) {
        // Forwards each outcome unchanged; with a null callback the result is dropped.
        return UserService.getUserCurrency(object : M1EnqueueCallback<String>() {
            override fun onSuccess(response: String) {
                callback?.onSuccess(response)
            }
            override fun onError(body: ErrorResponse) {
                callback?.onError(body)
            }
            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }
        })
    }

    fun setUserCurrency(fiat: String, callback: M1EnqueueCallback<Boolean>? = null) {
        return UserService.setUserCurrency(fiat, object : M1EnqueueCallback<Boolean>() {
            override fun onSuccess(response: Boolean) {
                callback?.onSuccess(response)
            }
            override fun onError(body: ErrorResponse) {
                callback?.onError(body)
            }
            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }
        })
    }

    fun addWalletCreateListener(eventListener: WalletsAPIModel.OnWalletEventListener) {
        EventDispatcher.subscribe(eventListener)
    }

    fun removeWalletCreateListener(eventListener: WalletsAPIModel.OnWalletEventListener) {
        EventDispatcher.unsubscribe(eventListener)
    }

    /**
     * Null whenever Helpers.getAppConfig() returns null.
     */
    fun getSupportedCurrencies() = Helpers.getAppConfig()?.currencies

    /**
     * Stores the result in StorageService before passing it on, even when it is null.
     * checkAuthorization and setupUserData read that stored value.
     */
    private fun fetchUserState(callback: M1EnqueueCallback<User.UserState?>? = null) {
        UserService.getUserState(object : Callback<User.UserState> {
            override fun onResult(result: User.UserState?) {
                StorageService.userState = result
                callback?.onSuccess(result)
            }
            override fun onError(t: Throwable?) {
                // Error (150): retry shortly; error (116): refresh the session
                if (t?.message?.contains("(150)") == true) {
                    // Retries with the same callback after 300 ms on the main thread, with no
                    // retry limit, so the callback waits for as long as the error repeats.
                    Handler(Looper.getMainLooper()).postDelayed({
                        fetchUserState(callback)
                    }, 300L)
                } else if (t?.message?.contains("(116)") == true) {
                    // The caller still gets the error after the refresh starts, so retrying the
                    // fetch is left to the caller.
                    refreshSession()
                    callback?.onError(ErrorResponse.fromWalletErrorString(t?.message))
                }
                else {
                    callback?.onError(ErrorResponse.fromWalletErrorString(t?.message))
                }
            }
        })
    }

    /**
     * Blocks overlapping login calls; it is cleared on every outcome of ssoLogin and of the state
     * fetch that follows it.
     */
    internal var loginInProgress = false

    fun login(
        token: String,
        context: Context,
        callback: M1EnqueueCallback<Boolean>
    ) {
        // Both guard errors carry "0" codes and return before the flag is set, so a rejected call
        // leaves a login already running untouched.
        if (token.isEmpty()) {
            callback.onError(ErrorResponse("0", "0", "Token is empty", "Token is empty", null))
            return
        }
        if (loginInProgress) {
            callback.onError(ErrorResponse("0", "0", "Login in progress", "Login in progress", null))
            return
        }
        loginInProgress = true
        // Uses SDK_REALM as stored by initialize.
        val params = AuthApiModel.SSOLoginRequest(SDKConfigProvider.SDK_REALM,  token)
        
        AuthService.ssoLogin(
            requestData = params,
            context = context,
            callback = object : M1EnqueueCallback<Boolean>() {
                override fun onSuccess(response: Boolean) {
                    // Login success is reported only after the user state has been fetched and
                    // stored. A (150) error postpones this through the retries.
                    fetchUserState(object : M1EnqueueCallback<User.UserState?>() {
                        override fun onSuccess(userState: User.UserState?) {
                            callback.onSuccess(true)
                            // The flag is cleared after the callback returns, so a login started
                            // from inside the callback is rejected as in progress.
                            loginInProgress = false
                        }
                        override fun onError(errorResponse: ErrorResponse) {
                            callback.onError(errorResponse)
                            loginInProgress = false
                        }
                    })
                }
                override fun onError(error: ErrorResponse) {
                    callback.onError(error)
                    loginInProgress = false
                }
                override fun onFailure(message: String) {
                    callback.onFailure(message)
                    loginInProgress = false
                }
            }
        )
    }

    /**
     * On success the new expiry is copied into the countdown field. On error the user is logged
     * out before the caller hears of it.
     */
    fun refreshSession(callback: M1EnqueueCallback<Boolean>? = null) {
        AuthService.refreshSession(object : M1EnqueueCallback<AuthApiModel.AuthResponse>() {
            override fun onSuccess(result: AuthApiModel.AuthResponse) {
                // The countdown closure rereads expireAt on each tick, so this assignment moves a
                // running countdown to the new deadline without restarting it.
                expireAt = StorageService.expiresAt
                super.onSuccess(result)
                callback?.onSuccess(true)
            }
            override fun onError(error: ErrorResponse) {
                super.onError(error)
                // logout stops the countdown and notifies the listener of UNAUTHORISED before the
                // error reaches the caller.
                logout()
                callback?.onError(error)
            }
        })
    }

    /**
     * Starts the activity from the stored context, and adds the slide transition only when that
     * context is an Activity.
     */
    private fun startActivity(
        activityClass: Class<out Activity>,
        bundle: Bundle? = null,
        isNewTask: Boolean = false
    ) {
        val intent = Intent(context, activityClass)
        bundle?.let { intent.putExtras(it) }
        if (isNewTask) {
            // Android requires this flag when an activity is started from a non-Activity context;
            // every caller in this class passes true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context?.startActivity(intent)
        if (context is Activity) {
            val activity = context as Activity
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    /**
     * Passes the pending token, expiry and email to VerifyEmailActivity under AuthService's keys,
     * in a new task.
     */
    internal fun openEmailVerification(token: String, expiresAt: Long, email: String) {
        val bundle = Bundle().apply {
            putString(AuthService.STORED_TOKEN, token)
            putLong(AuthService.EXPIRES_AT, expiresAt)
            putString(AuthService.PENDING_EMAIL, email)
        }
        startActivity(VerifyEmailActivity::class.java, bundle, true)
    }

    /**
     * Throws before any request if checkAuthorization fails. Throws JSONException if the event
     * object lacks "to", "data" or "value", and NullPointerException if the wallet lacks
     * externalCurrencyId or externalWalletId.
     */
    @Throws(JSONException::class)
    fun signCustomTransaction(wallet: Wallets.UserWallet, signingData: String, personalNote: String?, callback: M1EnqueueCallback<Boolean>?) {
        checkAuthorization()
        // signingData is a JSON event whose `object` field holds the raw transaction. That field
        // is reserialised, given display fields, and parsed again as UnsignedRpcTransactionData.
        val obj = Gson().fromJson(signingData, Signing.ReceivedEvent::class.java)

        val objString = StringUtil.stringifyJson(obj.`object`)

        val objParsed = JSONObject(objString)

        objParsed.put("functionName", "Confirm Transaction")
        // The contract address shown for confirmation is the transaction's "to" field, the same
        // value sent in TxData below.
        objParsed.put("contractAddress", objParsed.getString("to"))
        objParsed.put("sourceUrl", BrowserHelper.getUrlDomain(obj.url))
        val signData = Gson().fromJson(
            objParsed.toString(),
            Signing.UnsignedRpcTransactionData::class.java
        )

        val params = Transactions.GetTransactionParamsRequest(
            Transactions.GetTransactionParamsRequest.Wallet(
                _id = wallet._id,
                address = wallet.address,
                externalCurrencyId = wallet.externalCurrencyId!!,
                externalWalletId = wallet.externalWalletId!!,
                isEvm = true,
                chainId = wallet.network?.chainId,
                rpcUrl = wallet.network?.rpcUrl
            ), 1, NumberHelper.ethConverter("1", "gwei", "ether").toString(), "21000", Transactions.TxDataTypes.CONTRACT, Transactions.GetTransactionParamsRequest.TxData(
                instanceId = null,
                contractAddress = objParsed.getString("to"),
                amount = null,
                data = objParsed.getString("data"),
                value = objParsed.getString("value"),
            )
        )

        TransactionsService.getTransactionParams(
            params,
            1,
            object : Callback<Transactions.GetTransactionParamsResponse> {
                override fun onResult(txContext: Transactions.GetTransactionParamsResponse?) {
                    AppState.getLocalization()
                    // Gas price, gas limit and nonce come from the response, and all three are
                    // null when the response is null.
                    val data = Signing.EventTransactionSignData(
                        data = signData,
                        type = "browserTransactionSign",
                        label = AppState.getTranslation("ConfirmationView.confirm_transaction"),
                        event = obj,
                        contractTxData = obj,
                        description = personalNote ?: "",
                        gasPrice = txContext?.gasPrice,
                        gasLimit = txContext?.gasLimit,
                        nonce = txContext?.nonce,
                        fromWalletId = wallet._id,
                        fromWalletAddress = wallet.address,
                        externalWalletId = wallet.externalWalletId ?: "",
                        chainId = wallet.network?.chainId ?: "",
                        bip44 = wallet.externalCurrencyId ?: ""
                    )
                    // Dispatches the signing request and then listens for browserTransactionSign.
                    // An event carrying an error goes to onError; any other event gives
                    // onSuccess(true).
                    this@MetaOneSDKManager.createSigning(StringUtil.stringifyJson(data))
                    M1WebViewEventCallback().browserTransactionSign { event ->
                        if (event.error != null) callback?.onError(event.error) else callback?.onSuccess(true)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    Log.e("txContext-onError", throwable.toString())
                    callback?.onError(ErrorResponse.fromThrowable(throwable))
                }
            })
    }

    fun setPrefix(prefix: String) {
        StorageService.prefix = prefix
    }

    fun sendTransaction(
        wallet: Wallets.UserWallet,
        address: String,
        amount: String,
        personalNote: String? = null,
        asset: Wallets.WalletToken? = null,
        memo: String? = null,
        callback: M1EnqueueCallback<Boolean>?
    ) {
        checkAuthorization()
        // The amount string's own length is passed as the limit.
        val sanitizedAmount = NumberHelper.sanitizeNumericString(amount, amount.length)

        // Asset values override the wallet's, so a token send uses the token's ids and contract.
        // Without an asset the wallet's own values are used, or "" when they are missing.
        val externalWalletId = asset?.externalWalletId ?: wallet.externalWalletId ?: ""
        val externalCurrencyId = asset?.externalCurrencyId ?: wallet.externalCurrencyId ?: ""
        val contractAddress = asset?.contractAddress ?: wallet.contractAddress

        val params = Transactions.GetTransactionParamsRequest(
            Transactions.GetTransactionParamsRequest.Wallet(
                _id = wallet._id,
                address = wallet.address,
                externalCurrencyId = wallet.externalCurrencyId ?: "",
                externalWalletId = wallet.externalWalletId ?: "",
                isEvm = WalletService().getWalletType(wallet.externalCurrencyId ?: "") == "evm",
                chainId = wallet.network?.chainId,
                rpcUrl = wallet.network?.rpcUrl
            ), 1, NumberHelper.ethConverter("1", "gwei", "ether").toString(), "21000",
            if (CurrencyHelper.getIsNative(contractAddress)) Transactions.TxDataTypes.COIN else Transactions.TxDataTypes.TOKEN,
            Transactions.GetTransactionParamsRequest.TxData(
                instanceId = null,
                contractAddress = contractAddress,
                amount = wallet.balance,
                data = null,
                value = null,
            )
        )

        // Pairs the asset-level ids with the parent wallet's id and address. senderAddress and
        // parentWalletExternalId are asserted non-null, so a wallet missing either one throws
        // before any request is made.
        val data = Signing.CurrencyTransactionData(
            walletId = wallet._id,
            chainId = wallet.network?.chainId ?: "",
            bip44 = externalCurrencyId,
            contractAddress = contractAddress,
            receiverAddress = address,
            amount = sanitizedAmount,
            memo = memo,
            senderAddress = wallet.address!!,
            externalWalletId = externalWalletId,
            parentWalletExternalId = wallet.externalWalletId!!,
            parentWalletAddress = wallet.address,
        )

        TransactionsService.getTransactionParams(
            params,
            1,
            object : Callback<Transactions.GetTransactionParamsResponse> {
                override fun onResult(txContext: Transactions.GetTransactionParamsResponse?) {
                    val signData = Signing.CurrencyTransactionSignData(
                        data = data,
                        type = Signing.SignActionType.CURRENCY_TRANSACTION_SIGN.value,
                        label = AppState.getTranslation("ConfirmationView.confirm_transaction"),
                        description = personalNote,
                        gasPrice = txContext?.gasPrice,
                        gasLimit = txContext?.gasLimit,
                        nonce = txContext?.nonce,
                    )
                    this@MetaOneSDKManager.createSigning(StringUtil.stringifyJson(signData))
                    // The result arrives through currencySendTransaction, which receives the
                    // caller's callback directly.
                    M1WebViewEventCallback().currencySendTransaction(callback)  
                }

                override fun onError(throwable: Throwable?) {
                    Log.e("txContext-onError", throwable.toString())
                    callback?.onError(ErrorResponse.fromThrowable(throwable))
                }
            })
    }

    /**
     * Throws on the first failed check, in this order: unauthorised status, expiry within 30 of
     * currentTimeUnix, wallet not signed in, missing user state. For example, expiresAt 1000 and
     * now 975 gives 1005 >= 1000, so it throws. A missing expiry reads as 0 and throws for any
     * non-negative now.
     */
    private fun checkAuthorization() {
        if (getSessionActivityStatus() == SessionActivityStatus.UNAUTHORISED)
            throw Exception("User is not authorized")

        if (getExpireAt() <= currentTimeUnix() + 30)
            throw Exception("Session needs to be refreshed before entering wallet")

        if (WalletService().signInState() != SignInState.SIGNED_IN)
            throw Exception("Invalid session data. Trying to refresh")

        // Starts a re-fetch before throwing, so a later call can pass once the state has been
        // stored.
        if (StorageService.userState == null) {
            this.fetchUserState()
            throw Exception("User state is null. Trying to re-fetch")
        }
    }

    fun getUserState() = StorageService.userState

    /**
     * False when no user state is stored.
     */
    fun isSignatureSet() = StorageService.userState?.setPin == true

    fun openWallet() {
        checkAuthorization()
        // Without a signature the user goes to CreateSignatureActivity instead; both screens open
        // in a new task.
        if (isSignatureSet()) {
            startActivity(
                WalletActivity::class.java,
                null,
                true
            )
        } else {
            startActivity(
                CreateSignatureActivity::class.java,
                isNewTask = true
            )
        }
    }

    fun createSigning(data: String) {
        // Marks the signing as internal in AppState before the event is dispatched.
        AppState.currentSource = "internal"
        M1SDKEvents().createSigning(data)
    }

    /**
     * The deadline the countdown reads on each tick; refreshSession updates it and logout clears
     * it.
     */
    private var expireAt: Long? = null
    private var intervalTask: Interval? = null

    /**
     * Reports the status once at start, then every 1000 ms reports expireAt - currentTimeUnix().
     * With expireAt = now + 2 it reports 2, then 1, then at 0 fires expiration and countdown 0 and
     * stops. With no stored expiry it reports UNAUTHORISED, 0 and expiration, and starts no
     * interval.
     */
    private fun startTokenExpirationCountdown() {
        // Cancelling first keeps at most one interval running.
        cancelTokenExpirationCountdown()

        this.expireAt = StorageService.expiresAt

        if (expireAt != null) {
            onTokenExpirationListener?.onSessionActivityChange(if (expireAt!! - currentTimeUnix() > 0) SessionActivityStatus.ACTIVE else SessionActivityStatus.EXPIRED)

            intervalTask = Interval(initialDelayMillis = 0, intervalMillis = 1000) {
                val remainingTime = expireAt!! - currentTimeUnix()
                if (remainingTime <= 0) {
                    onTokenExpirationListener?.onTokenExpiration()
                    onTokenExpirationListener?.onTokenCountdown(0)
                    this.cancelTokenExpirationCountdown()
                } else {
                    onTokenExpirationListener?.onTokenCountdown(remainingTime)
                }
            }

            intervalTask!!.start()
        } else {
            onTokenExpirationListener?.onSessionActivityChange(SessionActivityStatus.UNAUTHORISED)
            onTokenExpirationListener?.onTokenCountdown(0)
            onTokenExpirationListener?.onTokenExpiration()

            cancelTokenExpirationCountdown()
        }
    }

    private fun cancelTokenExpirationCountdown() {
        intervalTask?.stop()
        intervalTask = null
    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private var onTokenExpirationListener: OnTokenExpirationListener? = null

    fun setOnTokenExpirationListener(onTokenExpirationListener: OnTokenExpirationListener) {
        this.onTokenExpirationListener = onTokenExpirationListener
        this.startTokenExpirationCountdown()
    }

    /**
     * Returns 0 when no expiry is stored.
     */
    fun getExpireAt() = StorageService.expiresAt ?: 0L

    fun getSessionActivityStatus() = StorageService.sessionActivityStatus

    fun logout() {
        // The countdown stops with the session; setting a listener starts it again
        cancelTokenExpirationCountdown()
        this.expireAt = null
        // Exceptions are suppressed so that cookie clearing, WebView clearing and the listener
        // notice still run even if a service logout throws.
        try{
            AuthService.logout()
            walletService.signOut()
            StorageService.logout()
        } catch (e: Exception) {
            // Suppress exception
        }

        // Removes every WebView cookie; flush persists the removal.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.removeSessionCookie()
        cookieManager.removeExpiredCookie()
        cookieManager.flush()

        // A throwaway WebView on the app context loads the web SDK URL and clears the shared cache
        // and history. Creating a WebView needs the main thread, so logout must be called there,
        // and a null context throws.
        val appContext = context!!.applicationContext
        val webView = WebView(appContext)
        webView.loadUrl(ConfigProvider.WEB_SDK_URL)
        webView.clearCache(true)
        webView.clearHistory()

        // Sent even when the service logout steps threw.
        onTokenExpirationListener?.onSessionActivityChange(SessionActivityStatus.UNAUTHORISED)
    }
}

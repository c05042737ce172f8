/*
 * Reports the results of native signing, wallet and backup operations back to the web UI. Each
 * public method wraps its result and optional error in a response object and serializes it with
 * Gson. It passes the JSON under a fixed event name to sendEventToWebView, which first notifies
 * native subscribers through the shared publisher and then dispatches a DOM CustomEvent in the web
 * view. Most methods then call onBackPressed on the current activity; setCurrentLanguage,
 * signMessageError, postRestoreQuestions and resetSignature do not.
 */
package ventures.aag.metaonesdk.utils

import android.app.Activity
import android.webkit.WebView

import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import com.cybavo.wallet.service.wallet.Wallet
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult
import com.google.gson.Gson

import java.net.URI

import org.json.JSONObject

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.User

object M1WebViewEvents {
    private const val LOCALE_EVENT_NAME = "m1SDKLocale"
    /**
     * These two names are public because M1WebViewEventCallback subscribes to them, so publishing
     * either also reaches a native listener.
     */
    const val CURRENCY_TRANSACTION_EVENT_NAME = "m1SDKCurrencyTransaction"
    const val BROWSER_TRANSACTION_EVENT_NAME = "m1SDKBrowserTransaction"
    private const val NFT_TRANSACTION_EVENT_NAME = "m1SDKNFTTransaction"
    private const val PIN_CONFIRM_EVENT_NAME = "m1SDKPinConfirm"
    private const val CURRENCY_TRANSACTION_SPEED_UP_EVENT_NAME = "m1SDKCurrencyTransactionSpeedUp"
    private const val CANCEL_TRANSACTION_EVENT_NAME = "m1SDKCancelTransaction"
    private const val CANCEL_WC_TRANSACTION_EVENT_NAME = "m1SDKCancelWalletConnectTransaction"
    private const val BROWSER_TRANSACTION_CANCEL_EVENT_NAME = "m1SDKBrowserTransactionCancel"
    private const val BROWSER_MESSAGE_SIGN_EVENT_NAME = "m1SDKBrowserMessageSign"
    private const val BROWSER_SIGN_SOLANA_TRANSACTION_EVENT_NAME = "m1SDKBrowserSignSolanaTransaction"
    private const val WALLET_CONNECT_MESSAGE_SIGN_EVENT_NAME = "m1SDKWalletConnectMessageSign"
    private const val WALLET_CONNECT_TRANSACTION_EVENT_NAME = "m1SDKWalletConnectTransaction"
    private const val WALLET_CREATE_EVENT_NAME = "m1SDKWalletCreate"
    private const val SWAP_TOKENS_TRANSACTION_EVENT_NAME = "m1SDKSwapTokensTransactionSign"
    private const val SIGN_MESSAGE_EVENT_NAME = "m1SDKMessage"
    private const val SETUP_BACKUP_CHALLENGE_EVENT_NAME = "m1SDKSetupBackupChallenge"
    private const val POST_RESTORE_QUESTIONS_EVENT_NAME = "m1SDKPostRestoreQuestions"
    private const val RESET_SIGNATURE_EVENT_NAME = "m1SDKResetSignature"

    private fun getDomain(url: String): String {
        return try {
            val uri = URI(url)
            val domain = uri.host
            return domain?.removePrefix("www.") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Validates the source URL currently held in AppState.currentSource.
     */
    fun isValidCurrentSource(): Boolean {
        return isValidSource(AppState.currentSource)
    }

    private fun isValidSource(url: String?): Boolean {
        // A null source is never valid.
        url ?: return false

        val currentUrl = getDomain(ConfigProvider.WEB_SDK_URL)
        val sourceUrl = getDomain(url)

        return currentUrl == sourceUrl || url == "internal"
    }

    fun setCurrentLanguage(locale: String) {
        sendEventToWebView(LOCALE_EVENT_NAME, locale)
    }

    fun walletCreateSign(
        walletId: String?,
        wallets: Array<Wallet>?,
        error: ErrorResponse? = null
    ) {
        // Either a wallet list or an error may be sent, since every field is nullable.
        val data = WalletCreationData(walletId, wallets, error)
        val json = Gson().toJson(data)
        sendEventToWebView(WALLET_CREATE_EVENT_NAME, json)
        // Reports first, then closes the current screen; this is skipped when no activity is
        // registered.
        AppState.currentActivity?.onBackPressed()
    }

    fun swapTokensTransactionSign(
        request: Signing.SwapTokensTransactionSignData,
        response: CreateTransactionResult?,
        error: ErrorResponse? = null
    ) {
        val eventResponse = Signing.SwapTokensTransactionEventResponse(request, response, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(SWAP_TOKENS_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun currencyTransactionSign(
        type: String,
        response: CreateTransactionResult?,
        tx: Signing.CurrencyTransactionSignData?,
        error: ErrorResponse? = null
    ) {
        val eventResponse = Signing.CurrencyTransactionEventResponse(response, tx, error)
        // Only a type equal to the CURRENCY_TRANSACTION_SIGN value goes to
        // m1SDKCurrencyTransaction, which also wakes any currencySendTransaction subscriber. Any
        // other string, including an empty one, is reported as m1SDKCurrencyTransactionSpeedUp.
        val eventName = if (type == Signing.SignActionType.CURRENCY_TRANSACTION_SIGN.value) {
            CURRENCY_TRANSACTION_EVENT_NAME
        } else {
            CURRENCY_TRANSACTION_SPEED_UP_EVENT_NAME
        }
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(eventName, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun walletConnectTransactionSign(response: Signing.DispatchedRpcEvent?, error: ErrorResponse? = null) {
        val eventResponse = Signing.DispatchedRpcEventResponse(response, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(WALLET_CONNECT_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun browserTransactionSign(response: Signing.DispatchedRpcEvent?, error: ErrorResponse? = null) {
        val eventResponse = Signing.DispatchedRpcEventResponse(response, error)
        val json = Gson().toJson(eventResponse)
        // This is the same name that M1WebViewEventCallback.browserTransactionSign listens on, so
        // a registered native handler receives this JSON before the web page does.
        sendEventToWebView(BROWSER_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun browserSignSolanaTransaction(response: JSONObject?, error: ErrorResponse? = null) {
        // Gson serializes the JSONObject through reflection like any other field, not as its JSON
        // text.
        val eventResponse = Signing.BrowserSignSolanaTransactionEventResponse(response, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(BROWSER_SIGN_SOLANA_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun walletConnectTransactionCancel(result: Boolean, error: ErrorResponse? = null) {
        // Reports a plain success flag with an optional error, rather than a transaction result.
        val response = Signing.CancelWcTransactionEventResponse(result, error)
        val json = Gson().toJson(response)
        sendEventToWebView(CANCEL_WC_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun browserTransactionCancel(result: CreateTransactionResult?, error: ErrorResponse? = null) {
        val response = Signing.BrowserTransactionCancelEventResponse(result, error)
        val json = Gson().toJson(response)
        sendEventToWebView(BROWSER_TRANSACTION_CANCEL_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun walletConnectMessageSign(response: Signing.DispatchedRpcEvent?, error: ErrorResponse? = null) {
        val eventResponse = Signing.DispatchedRpcEventResponse(response, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(WALLET_CONNECT_MESSAGE_SIGN_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun browserMessageSign(response: Signing.DispatchedRpcEvent?, error: ErrorResponse? = null) {
        val eventResponse = Signing.DispatchedRpcEventResponse(response, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(BROWSER_MESSAGE_SIGN_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun signCancelTransaction(
        request: Signing.CurrencyTransactionCancelData,
        result: ReplaceTransactionResult?,
        error: ErrorResponse? = null
    ) {
        // The original cancel request is echoed back with the replacement result, so the page can
        // match the reply to its request.
        val response = Signing.CancelTransactionEventResponse(request, result, error)
        val json = Gson().toJson(response)
        sendEventToWebView(CANCEL_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun signNFTTransaction(
        response: CreateTransactionResult?,
        tx: Signing.NFTTransactionSignData?,
        error: ErrorResponse? = null
    ) {
        val eventResponse = Signing.NFTTransactionEventResponse(response, tx, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(NFT_TRANSACTION_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun confirmPinCode(
        request: Signing.ValidatePinData,
        result: Boolean,
        error: ErrorResponse?
    ) {
        // The request is echoed back together with the pass or fail flag.
        val response = Signing.ValidatePinEventResponse(request, result, error)
        val json = Gson().toJson(response)
        sendEventToWebView(PIN_CONFIRM_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun signMessageError(response: ErrorResponse) {
        // This event only ever carries an error; the message field is null, and the screen is not
        // closed.
        val eventResponse = Signing.SignMessageEventResponse(null, response)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(SIGN_MESSAGE_EVENT_NAME, json)
    }

    fun setupBackupChallenge(
        response: SetupBackupChallengeResult?,
        userState: User.UserState?,
        error: ErrorResponse?
    ) {
        // The user state is sent together with the challenge result so the page receives both in
        // one event.
        val eventResponse = Signing.SetUpBackupChallengeEventResponse(response, userState, error)
        val json = Gson().toJson(eventResponse)
        sendEventToWebView(SETUP_BACKUP_CHALLENGE_EVENT_NAME, json)
        AppState.currentActivity?.onBackPressed()
    }

    fun postRestoreQuestions(response: GetRestoreQuestionsResult?, error: ErrorResponse?) {
        // Unlike the signing replies, this does not close the current screen.
        val event = PostRestoreQuestionsEvent(response, error)
        val json = Gson().toJson(event)
        sendEventToWebView(POST_RESTORE_QUESTIONS_EVENT_NAME, json)
    }

    /**
     * Sends the verification flag, the result and the remaining attempt count; the current screen
     * stays open.
     */
    fun resetSignature(verified: Boolean, response: Boolean, attemptsLeft: Int, error: ErrorResponse?) {
        val event = ResetSignatureEvent(verified, response, attemptsLeft, error)
        val json = Gson().toJson(event)
        sendEventToWebView(RESET_SIGNATURE_EVENT_NAME, json)
    }

    /**
     * Native subscribers are notified synchronously even when no web view exists. The JavaScript
     * dispatch runs only when both a web view and an activity are registered; otherwise it is
     * dropped.
     */
    private fun sendEventToWebView(eventName: String, eventData: String) {
        val webView: WebView? = AppState.m1WebView
        val activity: Activity? = AppState.currentActivity

        AppState.m1WebViewEventPublisher.publish(eventName, eventData)

        if (webView != null && activity != null) {
            // The payload is passed as a properly escaped JS string literal
            val javascriptCode = "window.dispatchEvent(new CustomEvent('$eventName', { detail: ${JSONObject.quote(eventData)} }))"
            // evaluateJavascript must run on the UI thread; runOnUiThread runs the block at once
            // if already on that thread, and otherwise posts it.
            activity.runOnUiThread {
                webView.evaluateJavascript(javascriptCode, null)
            }
        }
    }
}

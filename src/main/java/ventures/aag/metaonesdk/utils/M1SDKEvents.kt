/*
 * Exposes native functions to a WebView page's JavaScript, so the page can read session data,
 * config, layout insets and language, and can ask the app to sign, share, copy, open links or
 * close. Most entry points first call isValidRequest, which defers to M1WebViewEvents, and return
 * an empty string or do nothing when it fails. Signing requests are routed by their type to one of
 * three activities. Reset-signature requests first verify restore answers through WalletService
 * and count failed tries per user in AppRepository. Results of asynchronous wallet calls go back
 * to the page through M1WebViewEvents rather than as return values.
 */
package ventures.aag.metaonesdk.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.JavascriptInterface

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import com.cybavo.wallet.service.auth.results.VerifyRestoreQuestionsResult
import com.google.gson.Gson

import org.bouncycastle.util.encoders.Hex

import unnamed.GlobalMessageData
import unnamed.GlobalMessageView
import unnamed.putNumber

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.activities.ConfirmTransactionActivity
import ventures.aag.metaonesdk.activities.ResetSignatureActivity
import ventures.aag.metaonesdk.activities.SignMessageActivity
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.WebView
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.services.WalletService

class M1SDKEvents {

    companion object {
        /**
         * The name under which this object is registered as a JavaScript interface.
         */
        const val INTERFACE_NAME = "M1SDKEvents"
        /**
         * The number of wrong restore answers allowed before a reset is refused;
         * resetSignatureSigning enforces it.
         */
        const val RESET_PIN_RETRY_ATTEMPTS = 3
    }

    /**
     * Set by the host through setDialogDismissListener; while it is null, closePopup does nothing.
     */
    private var dialogDismissListener: DialogDismissListener? = null
    private val gson = Gson()

    fun setDialogDismissListener(listener: DialogDismissListener) {
        dialogDismissListener = listener

    }

    /**
     * Passes message as the signing payload extra when it is present. FLAG_ACTIVITY_NEW_TASK is
     * required for the fallback launch from AppState.context, which may not be an activity. When a
     * current activity exists, the launch happens there with the slide-up animation.
     */
    internal fun startActivity(intent: Intent, message: String?) {
        val activity = AppState.currentActivity
        val bundle = Bundle()
        message?.let {
            bundle.putString(SigningService.SIGNING_ACTION_DATA, it)
        }
        intent.putExtras(bundle)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        if (activity != null) {
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_none)
        } else {
            AppState.context?.startActivity(intent)
        }
    }

    /**
     * Verifies the user's restore answers before opening ResetSignatureActivity. Each failure with
     * response code 352 raises the stored retry count: the first stores 1 and reports 2 left. The
     * third stores 3 and replaces the error with code 166 and 0 left. Other errors pass through
     * unchanged.
     */
    private fun resetSignatureSigning(message: String) {
        val data = SigningService.parseSigningData(message, Signing.ResetSignatureSignData::class.java)
        // Falls back to an empty user when no profile is loaded, and the retry count is stored
        // under whatever value this yields.
        val user = StorageService.userProfile?.profile?.user ?: ""
        val walletService = WalletService()
        walletService.verifyRestoreQuestions(data.data, object : Callback<VerifyRestoreQuestionsResult> {
            override fun onError(error: Throwable) {
                var resetError = ErrorResponse.fromWalletErrorString(error.message)
                var retryAttempts = AppRepository.getUserResetPinRetries(user)
                // For errors other than 352, this value is what reaches the page; for example, 3
                // minus 1 stored attempt gives 2.
                var retriesLeft = RESET_PIN_RETRY_ATTEMPTS - retryAttempts
                if(resetError.responseCode == "352"){
                    retryAttempts += 1
                    val localization = AppState.getLocalization()
                    if(retryAttempts < RESET_PIN_RETRY_ATTEMPTS){
                        retriesLeft  = RESET_PIN_RETRY_ATTEMPTS -retryAttempts
                        AppRepository.setUserResetPinRetries(retryAttempts, user)
                        resetError.error = localization.error_invalid_backup_answer.putNumber(retriesLeft)
                    } else {
                        retriesLeft = 0
                        AppRepository.setUserResetPinRetries(retryAttempts, user)
                        resetError = ErrorResponse(
                            responseCode = "166",
                            code = "exceeded.reset.pin.limit",
                            errorType = "aag",
                            error = localization.error_invalid_backup_answer_limit,
                            data = null
                        )
                    }
                }
                M1WebViewEvents.resetSignature(false, false,retriesLeft,resetError)
            }

            override fun onResult(result: VerifyRestoreQuestionsResult?) {
                // A correct answer clears the count and reports the full allowance. It then opens
                // the reset screen with the original message.
                AppRepository.setUserResetPinRetries(0, user)
                M1WebViewEvents.resetSignature(true, false, RESET_PIN_RETRY_ATTEMPTS,null)
                val intent = Intent(AppState.context, ResetSignatureActivity::class.java)
                startActivity(intent, message)
            }
        })
    }

    /**
     * Parses the page's JSON into GlobalMessageData and shows it; malformed JSON makes Gson throw.
     */
    @JavascriptInterface
    fun setGlobalMessage(message: String) {
        if (isValidRequest()) {
            val messageData = gson.fromJson(message, GlobalMessageData::class.java)
            GlobalMessageView.setGlobalMessage(messageData)
        }
    }

    /**
     * Every source check is delegated to M1WebViewEvents, so a change there affects all gated
     * calls at once.
     */
    private fun isValidRequest() = M1WebViewEvents.isValidCurrentSource()

    /**
     * Runs without the source check.
     */
    @JavascriptInterface
    fun closePopup() {
        this.dialogDismissListener?.dismissDialog()
    }

    /**
     * Reads only the type from the JSON and forwards the whole original message to the chosen
     * path. Any other type, including a missing one, opens ConfirmTransactionActivity.
     */
    @JavascriptInterface
    fun createSigning(message: String) {
        if (isValidRequest()) {
            val data = gson.fromJson(message, Signing.SigningData::class.java)
            val type = data?.type

            when (type) {
                Signing.SignActionType.SIGN_MESSAGE.value -> {
                    val signMessageIntent = Intent(AppState.context, SignMessageActivity::class.java)
                    this.startActivity(signMessageIntent, message)
                }

                Signing.SignActionType.RESET_SIGNATURE.value -> {
                    this.resetSignatureSigning(message)
                }

                else -> {
                    val signMessageIntent = Intent(AppState.context, ConfirmTransactionActivity::class.java)
                    this.startActivity(signMessageIntent, message)
                }
            }
        }

    }

    /**
     * Returns the session as JSON, encrypted with the page-supplied hex key and Base64-encoded. An
     * unauthorised session yields an empty string. A token expiring within 10 seconds closes the
     * current activity and also yields an empty string.
     */
    @JavascriptInterface
    fun initSession(encryptionKey: String): String {
        if (isValidRequest()) {
            val status = StorageService.sessionActivityStatus
            return if (status != SessionActivityStatus.UNAUTHORISED) {
                // A missing expiry counts as 0 and so always triggers exit. For example, with now
                // at 1000, an expiresAt of 1005 is below 1010, so the activity exits.
                if ((StorageService.expiresAt ?: 0L) < (currentTimeUnix() + 10)) {
                    this.exit()
                    return ""
                }
                val data = WebView.WebViewSessionData(
                    accessToken = StorageService.accessToken,
                    expireAt = StorageService.expiresAt?.toString(),
                    userState = StorageService.userState,
                    userProfile = StorageService.userProfile,
                    deviceId = Helpers.getDeviceUniqueId(),
                    deviceUniqueID = Build.BOARD,
                    realm = SDKConfigProvider.SDK_REALM,
                    colors = AppRepository.getColorsScheme()
                )

                val extractedData = gson.toJson(data)
                // Hex.decode yields 16, 24 or 32 bytes for a 32-, 48- or 64-character key, which
                // are the lengths AES accepts; any other length makes the cipher throw.
                val keyBytes = Hex.decode(encryptionKey)
                M1Cipher.encrypt(extractedData, keyBytes, "AES", "AES/ECB/PKCS5Padding")
            } else {
                ""
            }
        }
        // Reached only when the source check fails, since both branches above return.
        return ""
    }

    @JavascriptInterface
    fun getConfig(): String {
        if (isValidRequest()) {
            return gson.toJson(Helpers.getAppConfig())
        }
        return ""
    }

    /**
     * Returns all-zero insets as JSON, except 20 in the first field in landscape. With no current
     * activity, the orientation is null and zeros are returned.
     */
    @JavascriptInterface
    fun getSafeAreaInsets(): String {
        if (isValidRequest()) {
            val activity = AppState.currentActivity
            val orientation = activity?.resources?.configuration?.orientation
            var insets = EdgesInsets(0,0,0,0)
            orientation?.let { currentOrientation ->
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    insets = EdgesInsets(20,0,0,0)
                }
            }
            return StringUtil.stringifyJson(insets)
        }
        return ""
    }

    /**
     * Answers asynchronously: the questions or an error are posted through
     * M1WebViewEvents.postRestoreQuestions.
     */
    @JavascriptInterface
    fun getRestoreQuestions() {
        if (!isValidRequest()) return
        val walletService = WalletService()
        walletService.getRestoreQuestions(object : Callback<GetRestoreQuestionsResult> {
            override fun onError(error: Throwable) {
               // Calling toString on a null message gives the text "null" before it is parsed.
               M1WebViewEvents.postRestoreQuestions(null, ErrorResponse.fromWalletErrorString(error.message.toString()))
            }

            override fun onResult(result: GetRestoreQuestionsResult?) {
                M1WebViewEvents.postRestoreQuestions(result, null)
            }

        })
    }

    @JavascriptInterface
    fun getCurrentLanguage(): String {
        if (isValidRequest()) {
          return  AppRepository.getCurrentLanguage()
        }
        return  ""
    }

    /**
     * Does nothing when the source check fails or no application context is available.
     */
    @JavascriptInterface
    fun copyToClipboard(text: String) {
        val context = AppState.applicationContext()
        if (isValidRequest() && context != null) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", text)
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser titled with title and launches it with no signing
     * payload.
     */
    @JavascriptInterface
    fun shareText(title: String, message: String) {
        val context = AppState.applicationContext()
        if (isValidRequest() && context != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, message)
            val chooser = Intent.createChooser(shareIntent, title)
            this.startActivity(chooser, null)
        }
    }

    /**
     * Ignores message and skips the source check, closing the current activity exactly as exit
     * does.
     */
    @JavascriptInterface
    fun setFailedSession(message: String) {
        this.exit()
    }

    /**
     * Opens whatever URI the page passes. If no installed app handles it, startActivity throws
     * ActivityNotFoundException.
     */
    @JavascriptInterface
    fun openExternalLink(url: String) {
        if (!isValidRequest()) return
        val uri = Uri.parse(url)
        this.startActivity(Intent(Intent.ACTION_VIEW, uri), null)
    }


    /**
     * Has no source check; both calls are skipped when there is no current activity.
     */
    @JavascriptInterface
    fun exit() {
        AppState.currentActivity?.finish()
        AppState.currentActivity?.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Implemented by the host so that closePopup can dismiss its dialog.
     */
    interface DialogDismissListener {
        fun dismissDialog()

    }

}

/*
 * Robolectric tests that drive the SDK's wallet screens through its manager. They cover whether
 * openWallet refuses, starts CreateSignatureActivity or starts WalletActivity, and the six-digit
 * signature flow with its error messages. They also cover the JavaScript bridge that the wallet
 * WebView exposes as M1SDKEvents, and the UI manager's colours, language and intro view. Each
 * screen is reached by calling openWallet, taking the intent the shadow application recorded and
 * building that activity from it, so the screen tested is the one the SDK actually asked for. The
 * bridge answers or refuses depending on the URL last reported through the WebView client's
 * doUpdateVisitedHistory, which pageLoaded calls. The last test changes UI manager settings that
 * outlive it and puts them back in a finally block.
 */
package ventures.aag.metaonesdk

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.cybavo.wallet.service.WalletSdk
import com.cybavo.wallet.service.auth.Auth
import com.cybavo.wallet.service.auth.BackupChallenge
import org.bouncycastle.util.encoders.Hex
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.GlobalMessageView
import ventures.aag.metaonesdk.activities.CreateSignatureActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.defaultColorsScheme
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.utils.M1Cipher
import ventures.aag.metaonesdk.utils.M1SDKEvents
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric has set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Expects the manager to start WalletActivity directly and fails the test if another screen,
     * such as the signature screen, was started instead; setup() takes the built activity through
     * create, start and resume.
     */
    private fun openedWallet(manager: MetaOneSDKManager): WalletActivity {
        manager.openWallet()
        // nextStartedActivity removes the intent from the recorded queue, so a later call sees
        // only starts made after this one.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WalletActivity::class.java, intent).setup().get()
    }

    /**
     * Reports url to the WebView client as a visited page without loading anything; by default it
     * is the wallet page, and the bridge's later answers depend on which URL was reported last.
     */
    private fun pageLoaded(activity: WalletActivity, url: String = ConfigProvider.WEB_SDK_URL): WebView {
        val webView = activity.findViewById<WebView>(R.id.activity_wallet_webview)
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
        return webView
    }

    /**
     * After logout, openWallet throws with the message checked here. For a logged-in manager after
     * Sdk.withPin, it starts WalletActivity, which loads the web SDK URL and registers the bridge
     * under the name M1SDKEvents.
     */
    @Test
    fun openWalletIsRefusedBeforeLoginAndOpensTheWalletPageWithAPin() {
        val manager = Sdk.initialized()
        manager.logout()
        // runCatching turns the expected throw into a value; if nothing was thrown, the !! on the
        // next line fails the test with a NullPointerException.
        val refused = runCatching { manager.openWallet() }.exceptionOrNull()
        assertEquals("User is not authorized", refused!!.message)

        val loggedIn = Sdk.loggedIn()
        Sdk.withPin("135790")
        val wallet = openedWallet(loggedIn)
        val webView = wallet.findViewById<WebView>(R.id.activity_wallet_webview)
        assertEquals(ConfigProvider.WEB_SDK_URL, shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).getJavascriptInterface("M1SDKEvents") is M1SDKEvents)
    }

    /**
     * Walks the signature flow from the intro screen. Each rejected PIN keeps the screen on its
     * step and shows an error: 111222 has only two distinct digits, 901239 holds the run 0-1-2-3,
     * and 135791 typed after 135790 does not match the first entry.
     */
    @Test
    fun createSignatureSetsThePinCreatesAndSyncsWalletsThenOpensTheWallet() {
        val manager = Sdk.loggedIn()
        manager.openWallet()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CreateSignatureActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(CreateSignatureActivity::class.java, intent).setup().get()
        assertEquals("A 6-digit signature protects your transactions", screen.findViewById<TextView>(R.id.description).text.toString())
        screen.findViewById<M1Button>(R.id.createSignatureBtn).performClick()

        Sdk.typePin(screen, "111222")
        assertEquals("Use at least 3 different digits", screen.findViewById<TextView>(R.id.errorTextView).text.toString())
        Sdk.typePin(screen, "901239")
        assertEquals("Don't use consecutive numbers", screen.findViewById<TextView>(R.id.errorTextView).text.toString())
        // A valid entry moves on to confirmation, and the next PIN typed is compared with it.
        Sdk.typePin(screen, "135790")
        Sdk.typePin(screen, "135791")
        assertEquals("The signatures don't match", screen.findViewById<TextView>(R.id.errorTextView).text.toString())
        // One more matching entry is enough here, so after a mismatch the screen keeps the first
        // entry and stays on the confirmation step.
        Sdk.typePin(screen, "135790")

        // The steps after confirmation finish later, so the test waits until the screen has
        // started another activity before checking it.
        Sdk.await { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(WalletActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("135790", WalletSdk.signedIn.pin)
        // one wallet per network the host app marks autoCreate (Ethereum and Oasys), synced to the server
        assertEquals(listOf(60L, 9006L), WalletSdk.signedIn.wallets.map { it.currency }.sorted())
        assertTrue(Sdk.server.requests.contains("POST /metaone/wallet/sync [encrypted]"))
        // Reads the wallets back through the SDK's own API client, so the check covers what the
        // server returns, not only the wallet service's local list.
        val wallets = Sdk.Result<ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserWalletsResponse>()
        manager.apiManager.getWallets(wallets)
        Sdk.await { wallets.done }
        assertEquals(setOf("ETH", "OAS"), wallets.get().wallets.map { it.currencySymbol }.toSet())
        assertTrue(manager.isSignatureSet())
    }

    /**
     * Recreating the activity must keep it on the set-signature step: one back press then returns
     * to the intro instead of closing the screen. The second half signs the wallet service out
     * between setting the PIN and reading the user state, and expects an error text beginning with
     * (116).
     */
    @Test
    fun createSignatureKeepsItsStepWhenRecreatedAndReportsAFailedUserStateLookup() {
        val manager = Sdk.loggedIn()
        manager.openWallet()
        val controller = Robolectric.buildActivity(CreateSignatureActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        controller.get().findViewById<M1Button>(R.id.createSignatureBtn).performClick()
        // Runs the main-thread work posted by the click, so the step change is done before
        // recreate.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.recreate() // e.g. turned, on the set-signature step
        val screen = controller.get()
        screen.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(screen.findViewById<M1Button>(R.id.createSignatureBtn)) // back on the intro
        assertFalse(screen.isFinishing)

        screen.findViewById<M1Button>(R.id.createSignatureBtn).performClick()
        Sdk.typePin(screen, "135790")
        Sdk.typePin(screen, "135790") // the PIN is set; the user state is read 300 ms later
        // Signing out inside the delay before the user state is read makes that read fail.
        Auth.getInstance().signOut()
        val error = screen.findViewById<TextView>(R.id.errorTextView)
        // The error appears only after the delayed read, so the test waits for it; on failure, the
        // assertion message shows the actual text.
        Sdk.await { error.visibility == View.VISIBLE }
        assertTrue(error.text.toString(), error.text.startsWith("(116)"))
    }

    /**
     * Calls each bridge method while the last reported page is the wallet page. It then reports a
     * page on another host and checks that the same calls give empty strings or have no effect.
     * Finally it reports the wallet page again, so exit is honoured.
     */
    @Test
    fun walletPageBridgeAnswersTheWalletPageAndRefusesOthers() {
        val manager = Sdk.loggedIn()
        Sdk.withPin("135790")
        val userData = Sdk.Result<Pair<ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse, ventures.aag.metaonesdk.models.User.UserState>>()
        // The profile and user state are fetched first, so initSession has them to put into the
        // session JSON checked below.
        manager.setupUserData(userData)
        Sdk.await { userData.done }
        val activity = openedWallet(manager)
        val webView = pageLoaded(activity)
        val bridge = shadowOf(webView).getJavascriptInterface("M1SDKEvents") as M1SDKEvents

        // The key is the 16 bytes 0 to 15, sent to the bridge as the hex text 000102…0f; the
        // session comes back AES/ECB-encrypted under that key and Base64-encoded, which the next
        // two lines undo.
        val key = ByteArray(16) { it.toByte() }
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES")) }
        val session = JSONObject(String(cipher.doFinal(java.util.Base64.getDecoder().decode(bridge.initSession(Hex.toHexString(key))))))
        assertEquals(StorageService.accessToken, session.getString("accessToken"))
        assertEquals("aag", session.getString("realm"))
        assertTrue(session.getJSONObject("userState").getBoolean("setPin"))
        assertEquals("#604EFF", session.getJSONObject("colors").getString("primary"))
        assertTrue(session.getJSONObject("userProfile").getJSONObject("profile").getString("email").isNotEmpty())

        assertTrue(JSONObject(bridge.getConfig()).getJSONObject("supportedNetwork").getJSONArray("testnet").length() == 3)
        assertEquals(0, JSONObject(bridge.getSafeAreaInsets()).getInt("top"))
        assertEquals("en-US", bridge.getCurrentLanguage())
        bridge.copyToClipboard("0xabc")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0xabc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Sharing goes through a chooser whose wrapped intent carries the text, so the test
        // unwraps EXTRA_INTENT to read it.
        bridge.shareText("Address", "0xabc")
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("0xabc", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        bridge.openExternalLink("https://example.org/help")
        assertEquals("https://example.org/help", shadowOf(activity).nextStartedActivity.dataString)

        // The type error selects the red background and error icon checked below; exactly one
        // GlobalMessageView must have been added to the activity's content frame.
        bridge.setGlobalMessage("""{"type":"error","text":"Network down","uuid":"1"}""")
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val banner = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<GlobalMessageView>().single()
        assertEquals("Network down", banner.findViewById<TextView>(R.id.toast_message).text.toString())
        assertEquals(app.getColor(R.color.redBg), ((banner.findViewById<View>(R.id.toast_message_bg).background) as android.graphics.drawable.GradientDrawable).color!!.defaultColor)
        assertEquals(R.drawable.error, shadowOf(banner.findViewById<android.widget.ImageView>(R.id.toast_icon).drawable).createdFromResId)
        banner.findViewById<View>(R.id.toast_close).performClick()
        assertEquals(View.GONE, banner.visibility)

        // Stores three recovery questions in the wallet service under the PIN, so
        // getRestoreQuestions has something to return.
        Auth.getInstance().setupBackupChallenge("135790", BackupChallenge("Pet?", "Rex"), BackupChallenge("City?", "Oslo"), BackupChallenge("Food?", "Rice"), Callbacks.ignore())
        bridge.getRestoreQuestions()
        shadowOf(android.os.Looper.getMainLooper()).idle() // the wallet service's answer
        // The answer reaches the page as evaluated JavaScript that names the event
        // m1SDKPostRestoreQuestions and carries the questions, checked here by one of them.
        val event = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(event, event.contains("m1SDKPostRestoreQuestions") && event.contains("City?"))

        // a page from another host gets nothing
        pageLoaded(activity, "https://evil.example/spp/wallets")
        assertEquals("", bridge.initSession(Hex.toHexString(key)))
        assertEquals("", bridge.getConfig())
        bridge.copyToClipboard("0xevil")
        // The clipboard still holds the earlier value, so the copy requested by the foreign page
        // was refused.
        assertEquals("0xabc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        bridge.openExternalLink("intent://evil.example/x")
        assertNull(shadowOf(activity).nextStartedActivity)
        // The WebView's last script would still hold the earlier answer, so the test counts
        // m1SDKPostRestoreQuestions events on the app-wide publisher instead, and unsubscribes so
        // the counter does not outlive the test.
        var questions = 0
        AppState.m1WebViewEventPublisher.subscribe("m1SDKPostRestoreQuestions") { questions++ }
        bridge.getRestoreQuestions()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        AppState.m1WebViewEventPublisher.unsubscribe("m1SDKPostRestoreQuestions")
        assertEquals(0, questions)

        // Back on the wallet page, exit is honoured and finishes the activity.
        pageLoaded(activity)
        bridge.exit()
        assertTrue(activity.isFinishing)
    }

    /**
     * The intro view given before openWallet must be placed in the signature screen's animation
     * container, and currentActivity must write through to AppState. A background colour set
     * before opening must fill the wallet's loading overlay. A language change must switch the
     * SDK's translations and be sent to the loaded page.
     */
    @Test
    fun uiManagerColoursLanguageIntroContentAndCurrentActivity() {
        val manager = Sdk.loggedIn()
        val intro = FrameLayout(app)
        manager.uiManager.setSignatureIntroContent(intro)
        manager.openWallet()
        val create = Robolectric.buildActivity(CreateSignatureActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(intro.parent === create.findViewById(R.id.signatureIntroAnimationView))
        manager.uiManager.currentActivity = create
        assertTrue(AppState.currentActivity === create)
        // Clears the intro view from AppState so it does not carry into the screens of later
        // tests.
        AppState.signatureIntroFrame = null

        try {
            // The text #123456 becomes the ARGB colour 0xFF123456, with full alpha added, on the
            // overlay of the wallet opened after it.
            manager.uiManager.colorsScheme = defaultColorsScheme.copy(background = "#123456")
            Sdk.withPin("135790")
            val wallet = openedWallet(manager)
            pageLoaded(wallet)
            assertEquals(0xFF123456.toInt(), (wallet.findViewById<View>(R.id.loadingOverlay).background as ColorDrawable).color)

            // A change of language made while the page is open is passed to it through a script
            // carrying m1SDKLocale and the new tag.
            manager.uiManager.currentLanguage = "vi-VN"
            assertEquals("Xác nhận giao dịch", AppState.getTranslation("ConfirmationView.confirm_transaction"))
            val told = shadowOf(wallet.findViewById<WebView>(R.id.activity_wallet_webview)).lastEvaluatedJavascript
            assertTrue(told, told.contains("m1SDKLocale") && told.contains("vi-VN"))
        } finally {
            // Restores the defaults even when an assertion above fails, since these settings are
            // kept beyond this test.
            manager.uiManager.currentLanguage = "en-US"
            manager.uiManager.colorsScheme = defaultColorsScheme
        }
    }
}

/*
 * Robolectric tests of the session lifecycle that MetaOneSDKManager runs against the shared
 * in-process BackendServer. The lifecycle covers merging configs at initialize, SSO login and its
 * refusals, the e-mail link step, token refresh, the countdown to expiry, logout, fiat currency
 * and the device-type prefix. Each test starts from Sdk.initialized or Sdk.loggedIn, and the
 * latter logs out any earlier session and signs in a fresh user. Callbacks are Sdk.Result objects,
 * and the test waits on them with Sdk.await, which runs the main looper until they are called. The
 * server outlives a single test, so a test that changes its settings sets them back.
 */
package ventures.aag.metaonesdk

import android.widget.EditText
import android.widget.TextView
import com.cybavo.wallet.service.auth.SignInState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.activities.VerifyEmailActivity
import ventures.aag.metaonesdk.api.ApiEncryption
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.managers.OnTokenExpirationListener
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.api.UserApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.services.WalletService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun initializeMergesConfigsAndSetsTheEncryptionKey() {
        Sdk.initialized()
        // The !! makes the test fail at once if initialize left no app config.
        val config = AppRepository.getAppConfig()!!
        val oasys = config.supportedNetwork!!.testnet.first { it.chainId == "9372" }
        assertEquals("Oasys", oasys.name) // from the base config
        assertEquals(true, oasys.autoCreate) // from the client config
        assertEquals("android", config.platform)
        assertEquals("#604EFF", AppRepository.getColorsScheme().primary)
        assertEquals("#101111", AppRepository.getColorsScheme().alwaysBlack) // default kept
        // The public key is set as part of initialize, so it must be present once Sdk.initialized
        // returns.
        assertNotNull(ApiEncryption.pubKey)
        // Translations can arrive after initialize reports success, so this polls instead of
        // asserting at once; the next assertion runs only after this key has appeared.
        Sdk.await { AppState.getTranslation("TransactionPinExplainer.header") == "Create your wallet signature" }
        assertEquals("Confirm transaction", AppState.getTranslation("ConfirmationView.confirm_transaction"))
    }

    @Test
    fun loginSignsUpInTheWalletAndStoresTheSession() {
        // loggedIn signs in a new user whose name carries System.nanoTime, so no other test's user
        // state is reused.
        val manager = Sdk.loggedIn()
        assertEquals(SessionActivityStatus.ACTIVE, manager.getSessionActivityStatus())
        assertEquals(SignInState.SIGNED_IN, WalletService().signInState())
        // A user who has just signed up has no PIN, so setPin is false and no signature is set.
        assertEquals(false, manager.getUserState()!!.setPin)
        assertFalse(manager.isSignatureSet())
        // The access token stored after login is the one the test server issues, and its tokens
        // begin with "at-".
        assertTrue(StorageService.accessToken.startsWith("at-"))

        // later requests to the API are encrypted, and the server reads them
        val profile = Sdk.Result<Pair<UserApiModel.GetProfileResponse, User.UserState>>()
        // The first call must go to the server for both the profile and the user state.
        manager.setupUserData(profile)
        Sdk.await { profile.done }
        assertTrue(profile.get().first.profile.email.endsWith("@example.com"))
        // The server logs each request as "METHOD path", with " [encrypted]" added when the body
        // or query came encrypted.
        assertTrue(Sdk.server.requests.contains("GET /metaone/user/profile [encrypted]"))
        // calls counts every callback invocation, so 1 shows the answer came once and not again
        // through another path.
        assertEquals(1, profile.calls)
        val cached = Sdk.Result<Pair<UserApiModel.GetProfileResponse, User.UserState>>()
        manager.setupUserData(cached) // profile and state both held: one answer
        // No await comes before this assertion, so the cached answer must have arrived
        // synchronously inside setupUserData.
        assertEquals(1, cached.calls)
    }

    @Test
    fun loginRefusesEmptyUnknownAndConcurrentTokens() {
        val manager = Sdk.initialized()
        val empty = Sdk.Result<Boolean>()
        // The empty token is checked before any request is made, so the error is already set
        // without awaiting.
        manager.login("", app, empty)
        assertEquals("Token is empty", empty.error!!.error)

        val unknown = Sdk.Result<Boolean>()
        // This forged-token login is left in flight on purpose, so the second login begins while
        // the first is still running.
        manager.login("sso-forged", app, unknown)
        val second = Sdk.Result<Boolean>()
        manager.login(Sdk.ssoToken("someone"), app, second)
        // A login that overlaps another is refused synchronously with this message.
        assertEquals("Login in progress", second.error!!.error)
        Sdk.await { unknown.done }
        // The failed SSO login reports code "401" with the server's responseCode, and leaves the
        // session unauthorised.
        assertEquals("401", unknown.error!!.code)
        assertEquals("err.auth.sso.invalid.token", unknown.error!!.responseCode)
        assertEquals(SessionActivityStatus.UNAUTHORISED, manager.getSessionActivityStatus())
    }

    @Test
    fun linkRequiredLoginCompletesWithTheCodeFromTheEmail() {
        val manager = Sdk.initialized()
        // The e-mail and user name both carry nanoTime, so the account linking starts from nothing
        // on the shared server.
        val email = "linked-${System.nanoTime()}@example.com"
        val login = Sdk.Result<Boolean>()
        // An SSO token that carries an e-mail needs the account linked first, so login opens the
        // verification screen and holds back its callback.
        manager.login(Sdk.ssoToken("link-${System.nanoTime()}", email), app, login)
        Sdk.await { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VerifyEmailActivity::class.java.name, intent.component!!.className)
        assertEquals(email, intent.getStringExtra("PENDING_EMAIL"))
        assertFalse(login.done)

        // The screen is built from the intent that login started, so it gets the stored token, the
        // expiry and the pending e-mail.
        val screen = Robolectric.buildActivity(VerifyEmailActivity::class.java, intent).setup().get()
        val counter = screen.findViewById<TextView>(R.id.counter_text)
        assertFalse(counter.isEnabled) // the countdown runs
        // after the countdown a new code can be requested
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(counter.isEnabled)
        // The server keeps the last code sent to each address, and the code of the first send is
        // saved to tell a new code from it.
        val firstCode = Sdk.server.codeSentTo(email)
        Sdk.server.unreachable.add("/metaone/sso/getcode") // the request is lost on the way
        counter.performClick()
        // After the request fails, the resend control becomes enabled again instead of staying in
        // its countdown.
        Sdk.await { counter.isEnabled } // resend can be tapped again
        Sdk.server.unreachable.clear()
        counter.performClick()
        // A successful resend brings a different code and restarts the countdown, which disables
        // the control.
        Sdk.await { Sdk.server.codeSentTo(email) != firstCode && !counter.isEnabled }

        // Only the latest code is typed, because the server sent a new one after the first.
        screen.findViewById<EditText>(R.id.input_edit_text).setText(Sdk.server.codeSentTo(email))
        screen.findViewById<M1Button>(R.id.submit_button).performClick()
        Sdk.await { login.done }
        // The login callback fires only after the code is submitted, and then the session is
        // active and the screen finishes.
        assertTrue(login.get())
        assertEquals(SessionActivityStatus.ACTIVE, manager.getSessionActivityStatus())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun refreshSessionRenewsTokensAndAFailedRefreshLogsOut() {
        val manager = Sdk.loggedIn()
        // The token is saved so the test can show that refresh replaced it.
        val before = StorageService.accessToken
        val refreshed = Sdk.Result<Boolean>()
        manager.refreshSession(refreshed)
        Sdk.await { refreshed.done }
        assertTrue(refreshed.get())
        assertNotEquals(before, StorageService.accessToken)

        val statuses = mutableListOf<SessionActivityStatus>()
        // The listener is added after the first refresh, so it records only the status changes
        // caused by the failing refresh.
        manager.setOnTokenExpirationListener(listener(statuses))
        Sdk.server.refreshTokens.clear() // the server no longer knows the refresh token
        val failed = Sdk.Result<Boolean>()
        manager.refreshSession(failed)
        Sdk.await { failed.done }
        // A refresh token the server does not know gives a 401, which moves the session to
        // UNAUTHORISED and tells the listener.
        assertEquals("401", failed.error!!.code)
        assertEquals(SessionActivityStatus.UNAUTHORISED, manager.getSessionActivityStatus())
        assertEquals(SessionActivityStatus.UNAUTHORISED, statuses.last())
    }

    @Test
    fun countdownListenerTicksToExpiry() {
        // The session length is set before login, so the token issued lasts 5 seconds; the finally
        // restores 3600 even if login fails.
        Sdk.server.sessionSeconds = 5
        val manager = try { Sdk.loggedIn() } finally { Sdk.server.sessionSeconds = 3600 }
        val statuses = mutableListOf<SessionActivityStatus>()
        // CopyOnWriteArrayList allows adds from another thread while the test thread reads the
        // list.
        val ticks = java.util.concurrent.CopyOnWriteArrayList<Long>()
        var expired = false
        manager.setOnTokenExpirationListener(object : OnTokenExpirationListener {
            override fun onTokenExpiration() { expired = true }
            override fun onSessionActivityChange(status: SessionActivityStatus) { statuses.add(status) }
            override fun onTokenCountdown(secondsLeft: Long) { ticks.add(secondsLeft) }
        })
        // Setting the listener reports the current status ACTIVE once, straight away.
        assertEquals(listOf(SessionActivityStatus.ACTIVE), statuses)
        // The 12-second limit leaves room over the 5-second session for the expiry callback.
        Sdk.await(12) { expired }
        // Part of the 5 seconds passes during login, so the first tick may be below 5 but is at
        // least 1, and the last tick is 0.
        assertTrue(ticks.first() in 1..5)
        assertEquals(0L, ticks.last())
        assertEquals(SessionActivityStatus.EXPIRED, manager.getSessionActivityStatus())
    }

    @Test
    fun logoutTellsTheServerAndClearsTheSession() {
        val manager = Sdk.loggedIn()
        val statuses = mutableListOf<SessionActivityStatus>()
        manager.setOnTokenExpirationListener(listener(statuses))
        // Logout clears the local state synchronously, so the status, token, user state and wallet
        // sign-in are checked without awaiting.
        manager.logout()
        assertEquals(SessionActivityStatus.UNAUTHORISED, statuses.last())
        assertEquals("", StorageService.accessToken)
        assertNull(manager.getUserState())
        assertEquals(SignInState.SIGNED_OUT, WalletService().signInState())
        // Only the server call is asynchronous, so this waits until the server has logged a logout
        // POST.
        Sdk.await { Sdk.server.requests.any { it.startsWith("POST /metaone/auth/logout") } }
    }

    @Test
    fun fiatCurrencyIsReadAndChanged() {
        val manager = Sdk.loggedIn()
        // The supported currencies come back in configured order, and USD is a new user's default.
        assertEquals(listOf("USD", "EUR", "JPY"), manager.getSupportedCurrencies()!!.map { it.code })
        val currency = Sdk.Result<String>()
        manager.getUserCurrency(currency)
        Sdk.await { currency.done }
        assertEquals("USD", currency.get())
        val set = Sdk.Result<Boolean>()
        manager.setUserCurrency("EUR", set)
        Sdk.await { set.done }
        assertTrue(set.get())
        val again = Sdk.Result<String>()
        manager.getUserCurrency(again)
        Sdk.await { again.done }
        assertEquals("EUR", again.get())
    }

    @Test
    fun prefixIsSentInTheDeviceType() {
        val manager = Sdk.loggedIn()
        // A fixed ANDROID_ID makes the device part of the device type known.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-1")
        manager.setPrefix("-unity")
        val currency = Sdk.Result<String>()
        manager.getUserCurrency(currency)
        Sdk.await { currency.done }
        // The device type is "android", then the prefix, then "-", the board, "://" and the
        // Android id; with prefix "-unity" and id device-1 that gives
        // android-unity-<board>://device-1.
        assertEquals("android-unity-${android.os.Build.BOARD}://device-1", Sdk.server.lastDeviceType)
        manager.setPrefix("")
    }

    /**
     * This listener records only status changes and ignores expiry and countdown callbacks.
     */
    private fun listener(statuses: MutableList<SessionActivityStatus>) = object : OnTokenExpirationListener {
        override fun onTokenExpiration() {}
        override fun onSessionActivityChange(status: SessionActivityStatus) { statuses.add(status) }
        override fun onTokenCountdown(secondsLeft: Long) {}
    }
}

package ventures.aag.metaonesdk

import android.os.Looper
import com.example.metaonetest.host.HostStandIns
import com.example.metaonetest.server.BackendServer
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.SDKConfig

/** Test helper: the host stand-ins and the in-process server, and the SDK started as a host app starts it. */
object Sdk {
    val server: BackendServer get() = BackendServer.shared()

    fun host() {
        HostStandIns.install()
        BackendServer.shared()
        AppState.context = RuntimeEnvironment.getApplication()
    }

    fun config() = SDKConfig("aag", "test", server.clientConfigUrl(), "sample", BackendServer.API_KEY_PHRASE, "1.0.0")

    fun initialized(): MetaOneSDKManager {
        host()
        val manager = MetaOneSDKManager(RuntimeEnvironment.getApplication())
        val result = Result<Boolean>()
        manager.initialize(config(), result)
        await { result.done }
        return result.get().let { manager }
    }

    /** A token from the server's sample SSO provider; with an e-mail the account must be linked first. */
    fun ssoToken(user: String, email: String? = null): String {
        val url = server.baseUrl() + "sample/sso/token?user=$user" + (email?.let { "&email=$it" } ?: "")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            return JSONObject(it.body!!.string()).getString("token")
        }
    }

    fun loggedIn(user: String = "user-" + System.nanoTime()): MetaOneSDKManager {
        val manager = initialized()
        manager.logout() // another test's session and wallet sign-in end here
        AppState.currentActivity = null
        val result = Result<Boolean>()
        manager.login(ssoToken(user), RuntimeEnvironment.getApplication(), result)
        await { result.done }
        result.get()
        return manager
    }

    /** Sets the wallet PIN in the wallet service and stores the user state that says so. */
    fun withPin(pin: String) {
        com.cybavo.wallet.service.auth.Auth.getInstance().setupPinCode(pin, Callbacks.ignore())
        ventures.aag.metaonesdk.services.UserService.getUserState(null)
        shadowOf(Looper.getMainLooper()).idle() // the wallet service's answers
    }

    /** A PIN and the host app's wallets (created in the wallet service, synced to the server). */
    fun withWallets(manager: MetaOneSDKManager, pin: String): List<ventures.aag.metaonesdk.models.Wallets.UserWallet> {
        withPin(pin)
        // the wallet service answers on the main thread, so the main looper runs while the wallets are created
        val created = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Default).async { ventures.aag.metaonesdk.services.WalletService().createAccountWallets(pin, 0) }
        await { created.isCompleted }
        val wallets = Result<ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserWalletsResponse>()
        manager.apiManager.getWallets(wallets)
        await { wallets.done }
        return wallets.get().wallets
    }

    /** A page's request to send 0.1 of the wallet's coin to the address (Sepolia). */
    fun currencyTx(wallet: ventures.aag.metaonesdk.models.Wallets.UserWallet, to: String, type: String = "currencyTransactionSign",
                   nonce: Long? = null, prevTxId: String? = null, gasPrice: String = "0.000000002"): String = com.google.gson.Gson().toJson(mapOf(
        "type" to type, "label" to "Send", "description" to "rent", "gasPrice" to gasPrice, "gasLimit" to "21000", "nonce" to nonce,
        "data" to mapOf("walletId" to wallet._id, "chainId" to "11155111", "bip44" to "60", "receiverAddress" to to, "amount" to "0.1",
            "senderAddress" to wallet.address, "externalWalletId" to wallet.externalWalletId, "parentWalletExternalId" to wallet.externalWalletId,
            "parentWalletAddress" to wallet.address, "prevTxId" to prevTxId)))

    /** Raises a signing request as the page would, enters the PIN on the screen it opens; the screen. */
    fun signOnScreen(manager: MetaOneSDKManager, request: String, pin: String): android.app.Activity {
        manager.createSigning(request)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = org.robolectric.Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        typePin(screen, pin)
        return screen
    }

    /** As signOnScreen, and waits for the page event; its detail. */
    fun sign(manager: MetaOneSDKManager, request: String, pin: String, event: String): JSONObject {
        var detail: String? = null
        AppState.m1WebViewEventPublisher.subscribe(event) { detail = it }
        signOnScreen(manager, request, pin)
        await { detail != null }
        AppState.m1WebViewEventPublisher.unsubscribe(event)
        return JSONObject(detail!!)
    }

    /** Taps the PIN on the virtual keyboard of the screen's current signature fragment. */
    fun typePin(activity: android.app.Activity, pin: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = activity.findViewById<android.view.View>(R.id.virtualKeyboardView)
        val keys = intArrayOf(R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9)
        for (digit in pin) keyboard.findViewById<android.view.View>(keys[digit - '0']).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (Retrofit answers on the main thread). */
    fun await(seconds: Long = 15, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            // main-thread tasks run, and delayed ones as their time comes
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(5)
        }
        fail("timed out")
    }

    class Result<T> : M1EnqueueCallback<T>() {
        var value: T? = null
        var error: ErrorResponse? = null
        var failure: String? = null
        var calls = 0
        val done get() = calls > 0

        override fun onSuccess(response: T) { value = response; calls++ }
        override fun onError(errorBody: ErrorResponse) { error = errorBody; calls++ }
        override fun onFailure(message: String) { failure = message; calls++ }

        fun get(): T {
            if (error != null || failure != null) fail("error: ${error ?: failure}")
            return value!!
        }
    }
}

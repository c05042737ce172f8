package ventures.aag.metaonesdk.utils

import android.content.Context
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import ventures.aag.metaonesdk.activities.BrowserActivity
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.Signing

class JavaScriptInterface(private val context: Context) {

    /**
     * Callable from page JavaScript. A page's transaction request is signed for the wallet picked
     * in the browser; other messages are left alone.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        val event = Gson().fromJson(message, Signing.ReceivedEvent::class.java)
        val wallet = (context as? BrowserActivity)?.selectedWallet
        if (event?.method == "eth_sendTransaction" && wallet != null) {
            MetaOneSDKManager(context).signCustomTransaction(wallet, message, null, null)
        }
    }
}

package ventures.aag.metaonesdk.utils

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import ventures.aag.metaonesdk.activities.BrowserActivity
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.Signing

class JavaScriptInterface(private val context: Context) {

    /**
     * Callable from page JavaScript. A page's transaction request is signed for the wallet picked
     * in the browser; other messages, and those that are no signing event, are left alone.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        val event = try { Gson().fromJson(message, Signing.ReceivedEvent::class.java) } catch (e: JsonSyntaxException) { null }
        val wallet = (context as? BrowserActivity)?.selectedWallet
        if (event?.method == "eth_sendTransaction" && wallet != null) {
            try {
                MetaOneSDKManager(context).signCustomTransaction(wallet, message, null, null)
            } catch (e: JSONException) {
                // a transaction without to, data or value can't be signed
                Log.w("JavaScriptInterface", "transaction not signed: ${e.message}")
            }
        }
    }
}

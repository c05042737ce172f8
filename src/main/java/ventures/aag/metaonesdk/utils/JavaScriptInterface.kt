package ventures.aag.metaonesdk.utils

import android.content.Context
import android.webkit.JavascriptInterface

class JavaScriptInterface(private val context: Context) {

    /**
     * Callable from page JavaScript; the body does nothing with the message.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
    }
}

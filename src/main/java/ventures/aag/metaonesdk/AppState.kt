/*
 * Holds process-wide mutable state for the SDK: the current context, activity and source, the
 * wallet WebView, a signature frame and a shared event publisher. The localization JSON is loaded
 * from Helpers on first read and cached. getLocalization parses that cached JSON into
 * AppConfig.SDKLocalization with Gson on every call.
 */
package ventures.aag.metaonesdk

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

import com.google.gson.Gson

import org.json.JSONObject

import unnamed.AppConfig

import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.utils.M1WebViewEventPublisher

object AppState  {
    var context: Context? = null
    var currentActivity: Activity? = null
    var currentSource: String? = null
    private var localizationJson: JSONObject? = null
    var m1WebView: WebView? = null
    var signatureIntroFrame: FrameLayout? = null
    var m1WebViewEventPublisher: M1WebViewEventPublisher = M1WebViewEventPublisher()

    /**
     * Throws if context has not been assigned yet.
     */
    fun applicationContext(): Context{
         return context!!.applicationContext
    }

    fun getLocalization(): AppConfig.SDKLocalization {
        return Gson().fromJson(getLocalizationJSON().toString(),  AppConfig.SDKLocalization::class.java)
    }

    fun getLocalizationJSON(): JSONObject {
        if(localizationJson == null)
            setLocalizationJSON()
        return localizationJson!!
    }

    /**
     * getString throws JSONException when the id is absent from the localization JSON.
     */
    fun getTranslation(id: String): String {
        return getLocalizationJSON().getString(id)
    }

    fun setLocalizationJSON() {
        localizationJson = Helpers.getLocalizationJSON()
    }

}

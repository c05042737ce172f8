/*
 * Holds SDK-wide utilities that read state from AppRepository and AppState: the app config with
 * its color scheme attached, the translation table for the current language, a device ID, toasts
 * and global messages. Global messages are passed to GlobalMessageView, each with a fresh random
 * UUID.
 */
package ventures.aag.metaonesdk.helpers

import android.content.Context
import android.provider.Settings
import android.widget.Toast
import java.util.UUID
import org.json.JSONObject
import unnamed.AppConfig
import unnamed.GlobalMessageData
import unnamed.GlobalMessageView
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.repository.AppRepository

class Helpers {
  fun showToast(context: Context?, message: String?) {
    // Does nothing when context is null; otherwise the toast stays on screen for LENGTH_LONG.
    if (context != null) {
      val toast = Toast.makeText(
        context,
        message,
        Toast.LENGTH_LONG
      )

      toast.show()
    }
  }

  companion object {

    enum class Languages(val value: String) {
      ENGLISH("en-US"),
      VIETNAMESE("vi-VN"),
      INDONESIAN("in-ID"),
      FILIPINO("tl-PH"),
      CHINESE_SIMPLIFIED("zh-CN"),
      CHINESE_TRADITIONAL("zh-TW"),
    }

    fun getAppConfig(): AppConfig.Config? {
      val config = AppRepository.getAppConfig()

      if (config != null) {
        // Copies the stored colors scheme onto the returned config object on every call, so the
        // config carries the current scheme.
        config.colorsScheme = AppRepository.getColorsScheme()
      }

      return config
    }

    fun getLocalizationJSON(): JSONObject {
      val translations = AppRepository.getTranslations()
      val language = AppRepository.getCurrentLanguage()

      // getJSONObject throws JSONException when the current language key is absent or does not
      // hold an object.
      return JSONObject(translations)
        .getJSONObject(language)
    }

    fun id(): String {
      return UUID.randomUUID().toString()
    }

    /**
     * Null before the SDK has a context.
     */
    fun getDeviceUniqueId(): String? {
      return AppState.context
        ?.applicationContext
        ?.contentResolver
        ?.let {
          Settings.Secure.getString(
            it,
            Settings.Secure.ANDROID_ID
          )
        }
    }

    fun showErrorMessage(text: String) {
      // Error messages use the type "error" and stay visible for 5000 ms.
      setGlobalMessage("error", text, 5000)
    }

    fun setGlobalMessage(data: GlobalMessageData) {
      GlobalMessageView.setGlobalMessage(data)
    }
    fun setGlobalMessage(type: String, text: String, visibleTime: Long) {
      // Every call draws a new UUID from id(), so messages with the same text still carry distinct
      // uuids.
      setGlobalMessage(
        GlobalMessageData(

          text = text,
          type = type,
          uuid = id(),
          visibleTime = visibleTime
        )
      )
    }

    fun getString(id: Int): String {
      return AppState.applicationContext().getString(id)
    }
  }
}

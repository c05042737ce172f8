/*
 * Stores the SDK's settings in Prefs under fixed keys: the locale, the colour scheme, the app
 * config, the translations and per-user PIN retry counters. Objects are written as JSON from
 * StringUtil and read back with Gson. When nothing is stored, reads fall back to "en-US",
 * defaultColorsScheme, the bundled translations.json, a null config or a zero count. Changing the
 * language stores the locale before AppState.setLocalizationJSON runs. New translations are merged
 * into the bundled base, so the stored result holds only the base file's languages and keys.
 */
package ventures.aag.metaonesdk.repository

import com.google.gson.Gson
import org.json.JSONObject
import unnamed.AppConfig
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.models.defaultColorsScheme
import ventures.aag.metaonesdk.utils.Prefs
import ventures.aag.metaonesdk.utils.StringUtil

object AppRepository {
  private const val APP_TRANSLATIONS = "m1_sdk_translations"
  private const val M1SDK_LOCALE = "m1_sdk_locale"
  private const val M1SDK_COLORS = "m1_sdk_colorsScheme"
  private const val APP_CONFIG = "m1_sdk_appConfig"

  private const val PIN_RETRY_COUNT = "m1_sdk_pinRetry"
  private const val RESET_PIN_RETRY_COUNT = "m1_sdk_resetPinRetry"

  private val prefs = Prefs()

  fun getCurrentLanguage() = prefs.getString(M1SDK_LOCALE, "en-US")
  fun setCurrentLanguage(locale: String) {
    prefs.setString(M1SDK_LOCALE, locale)
    AppState.setLocalizationJSON()
  }

  fun setColorsScheme(colors: M1Color.ColorsScheme) {
    val colorsJSON = JSONObject(StringUtil.stringifyJson(colors))
    val localColorsJSON = JSONObject(StringUtil.stringifyJson(defaultColorsScheme))

    // Given colors override the defaults; missing ones keep the default value
    colorsJSON.keys().forEach {
      val propValue = colorsJSON.getString(it)
      if (propValue != null) {
        localColorsJSON.put(it, propValue)
      }
    }

    // The stored string is the full default object with the given values laid over it, and
    // getColorsScheme parses it back with Gson.
    val storedColorScheme = localColorsJSON.toString()
    prefs.setString(M1SDK_COLORS, storedColorScheme)
  }

  fun getColorsScheme(): M1Color.ColorsScheme {
    val value = prefs.getString(M1SDK_COLORS, "")
    // The empty-string default passed to getString marks that no scheme has been saved yet.
    if (value == "") {
      return defaultColorsScheme
    }
    return Gson().fromJson(value, M1Color.ColorsScheme::class.java)
  }

  fun setAppConfig(appConfig: AppConfig.Config) {
    prefs.setString(APP_CONFIG, StringUtil.stringifyJson(appConfig))
  }

  fun getAppConfig(): AppConfig.Config? {
    val value = prefs.getString(APP_CONFIG, "")
    // A null or empty value means no config has been saved, so callers get null and must handle
    // it.
    if (value == null || value == "") return null
    return Gson().fromJson(value, AppConfig.Config::class.java)
  }

  fun setTranslations(translations: String) {
    val baseTranslationsJSON = JSONObject(getBaseTranslations())
    val newTranslationsJSON = JSONObject(translations)

    // Only keys present in the base translations are taken over from the new ones
    for (i in baseTranslationsJSON.keys()) {
      val baseLang = baseTranslationsJSON.getJSONObject(i)
      // A language in the base file but absent from the new JSON keeps its base texts.
      val newLang = newTranslationsJSON.optJSONObject(i) ?: continue

      for (j in baseLang.keys()) {
        try {
          // get throws when key j is missing from the new language; the catch below then keeps the
          // base text.
          val newValue = newLang.get(j)

          if (newValue != null) {
            baseLang.put(j, newValue)
          }
        } catch (e: Exception) {
          continue
        }
      }
    }

    prefs.setString(APP_TRANSLATIONS, baseTranslationsJSON.toString())
  }

  private fun getBaseTranslations(): String {
    // The double-bang throws a NullPointerException if readFile returns null for the bundled file.
    return StringUtil.readFile("translations.json")!!
  }

  fun getTranslations(): String {
    val translations = prefs.getString(APP_TRANSLATIONS, "")
    // Saved merged translations take priority; otherwise the unmerged bundled base is returned.
    if (translations != "" && translations != null) {
      return translations
    }
    return getBaseTranslations()
  }

  /**
   * The user string is appended to the key, giving each user a separate counter, e.g. user "abc"
   * uses key "m1_sdk_pinRetryabc".
   */
  fun setUserPinRetries(retryCount: Int, user: String) {
    prefs.putInt(PIN_RETRY_COUNT + user, retryCount)
  }
  fun getUserPinRetries(user: String): Int {
    // Returns 0 when no count has been saved for this user.
    return prefs.getInt(PIN_RETRY_COUNT + user, 0)
  }
  fun setUserResetPinRetries(retryCount: Int, user: String) {
    prefs.putInt(RESET_PIN_RETRY_COUNT + user, retryCount)
  }
  fun getUserResetPinRetries(user: String): Int {
    return prefs.getInt(RESET_PIN_RETRY_COUNT + user, 0)
  }
}

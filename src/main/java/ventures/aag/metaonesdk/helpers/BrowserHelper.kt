package ventures.aag.metaonesdk.helpers

import java.net.URL

class BrowserHelper {

  companion object {

    fun getUrlDomain(url: String?): String {
      var domain = ""

      if (url != null) {
        try {
          val host = URL(url).host

          domain =
            host.lowercase()
              .removePrefix("m.")
              .replace("www.", "")
              .replace("https://", "")
              .replace("http://", "")
        } catch (e: Exception) {
          // URL malformed
        }
      }

      return domain
    }
  }
}

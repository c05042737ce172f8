/*
 * Gathers string helpers for colouring a substring, Gson serialisation, random key generation,
 * address shortening and reading asset files as UTF-8 text.
 */
package ventures.aag.metaonesdk.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStream
import java.security.SecureRandom
import ventures.aag.metaonesdk.AppState

internal class StringUtil {
    companion object {
        fun createSpannableString(text: String, highlightText: String, color: Int): SpannableString {
            val spannableString = SpannableString(text)
            // Only the first occurrence is coloured; when highlightText is absent, the text comes
            // back unstyled.
            val index = text.indexOf(highlightText)
            if (index != -1) {
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    index,
                    index + highlightText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableString
        }

        fun stringifyJson(jsonObject: Any): String {
            return Gson().toJson(jsonObject)
        }

        fun makeRandomKey(length: Int): String {
            val charPool: List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9')
            val symbol = "!@#\$%^&*()_+-=:;<>?/".toCharArray()
            // The pool holds 62 letters and digits plus 20 symbols, 82 characters in all, and
            // SecureRandom draws each position on its own; a length below 1 yields an empty
            // string.
            val allCharPool = charPool.joinToString("") + symbol.joinToString("")
            return (1..length)
                .map { _ ->
                    SecureRandom().nextInt(allCharPool.toCharArray().size)
                }
                .map {
                    allCharPool.toCharArray()[it]
                }
                .joinToString("")
        }

        fun formattedAddress(address: String?, chars: Int = 4): String {
            address ?: return ""
            return if (address.length > chars) {
                // Left keeps chars + 1 characters and right keeps the last chars, so
                // "0x12345678ab" with chars 4 becomes "0x123 •••• 78ab"; strings no longer than
                // chars come back unchanged.
                val left = address.substring(0, chars + 1)
                val right = address.substring(address.length - chars)
                "$left •••• $right"
            } else {
                address
            }
        }

        fun readFile(fileName: String): String? {
            return try {
                val inputStream: InputStream = AppState.applicationContext().assets.open(fileName)
                // available() is taken as the asset's size, and a single read() fills the buffer;
                // an IOException, such as a missing asset, prints its trace and returns null.
                val size: Int = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                String(buffer, Charsets.UTF_8)
            } catch (ex: IOException) {
                ex.printStackTrace()
                null
            }
        }

    }
}

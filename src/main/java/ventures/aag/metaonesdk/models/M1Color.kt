/*
 * Defines the default colour scheme as hex strings and converts a scheme to Android colour ints.
 * toIntColors serializes the string scheme with Gson and moves any trailing alpha byte to the
 * front. It then parses each value with Color.parseColor and reads the result back as an
 * IntColorsScheme. The copy goes through JSON keys, not constructor order, so the two classes must
 * keep matching field names; their declaration orders already differ, for example at secondary15.
 */
package ventures.aag.metaonesdk.models

import android.graphics.Color
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Arguments are positional, so each value goes to the ColorsScheme field in the same place:
 * alwaysWhite gets "#FFFFFF", alwaysBlack gets "#101111", and the last value, "#0066FF", is pin.
 * Eight-digit values such as "#386CF3CC" are in RRGGBBAA form.
 */
val defaultColorsScheme: M1Color.ColorsScheme =
    M1Color.ColorsScheme(
        "#FFFFFF",
        "#101111",
        "#386CF3",
        "#386CF3CC",
        "#386CF399",
        "#386CF366",
        "#417FF6CC",
        "#604EFF",
        "#604EFFCC",
        "#604EFF99",
        "#604EFF66",
        "#604EFF33",
        "#604EFF26",
        "#386CF3",
        "#386CF360",
        "#FFFFFF",
        "#417FF6CC",
        "#417FF633",
        "#386CF3",
        "#FFFFFF",
        "#D93F33",
        "#1BAC3F",
        "#B7E8C3",
        "#DEA511",
        "#F0E29A",
        "#DEA51126",
        "#D93F33",
        "#F5B9B5",
        "#386CF3",
        "#C6DAFF",
        "#BDC2CA",
        "#D8E0E5",
        "#E0F9FD",
        "#6851F5",
        "#7999FE",
        "#F7931A",
        "#F0F2F4",
        "#F0F2F433",
        "#FFFFFF",
        "#FFFFFF33",
        "#FFFFFF80",
        "#FFFFFFCC",
        "#101111",
        "#101111CC",
        "#10111199",
        "#10111166",
        "#10111133",
        "#10111126",
        "#1011110D",
        "#1011111A",
        "#0066FF"
    )



sealed class M1Color {
    // Fields are nullable strings in "#RRGGBB" or "#RRGGBBAA" form. Gson leaves null fields out of
    // its JSON by default, so they never reach parseColor, and the matching IntColorsScheme fields
    // get Gson's default of 0.
    data class ColorsScheme(
        val alwaysWhite: String?,
        val alwaysBlack: String?,
        val primary: String?,
        val primary80: String?,
        val primary60: String?,
        val primary40: String?,
        val primary20: String?,
        val secondary: String?,
        val secondary80: String?,
        val secondary60: String?,
        val secondary40: String?,
        val secondary20: String?,
        val secondary15: String?,
        val primaryButtonBg: String?,
        val primaryButtonBgDisabled: String?,
        val primaryButtonText: String?,
        val secondaryButtonBg: String?,
        val secondaryButtonBgDisabled: String?,
        val secondaryButtonText: String?,
        val errorButtonBg: String?,
        val errorButtonText: String?,
        val green: String?,
        val greenBg: String?,
        val yellow: String?,
        val yellowBg: String?,
        val yellow15: String?,
        val red: String?,
        val redBg: String?,
        val blue: String?,
        val blueBg: String?,
        val wireframes: String?,
        val wireframesLight: String?,
        val gradientLight: String?,
        val gradientViolet: String?,
        val gradientBlue: String?,
        val average: String?,
        val background: String?,
        val background20: String?,
        val white: String?,
        val white20: String?,
        val white50: String?,
        val white80: String?,
        val black: String?,
        val black80: String?,
        val black60: String?,
        val black40: String?,
        val black20: String?,
        val black15: String?,
        val black5: String?,
        val black10: String?,
        val pin: String?
    ) {
        // Color.parseColor throws IllegalArgumentException for a value it can't read, and
        // toIntColors lets that exception through.
        private fun parseColor(value: String): Int {
            return Color.parseColor(toAndroidHexColor(value))
        }

        // Moves the alpha of a "#RRGGBBAA" value to the front, as Android expects "#AARRGGBB".
        private fun toAndroidHexColor(value: String): String {
            // For example, "#386CF3CC" has length 9, so alpha is "CC" and the result is
            // "#CC386CF3". A 7-character value such as "#FFFFFF" is returned unchanged.
            var result = value
            if (value.length == 9) {
                val alpha = value.substring(7,9)
                val colorValue: String = value.substring(1, 7)
                result = "#${alpha}${colorValue}"
            }
            return  result
        }

        fun toIntColors(): IntColorsScheme {
            val root: String = Gson().toJson(this)
            val jsonObject = JSONObject(root)
            // Each value is replaced under its own key, so the set of keys stays the same during
            // the loop.
            for(key in jsonObject.keys()) {
                val value: String = jsonObject.getString(key)
                jsonObject.put(key,parseColor(value))
            }
            // Gson matches the JSON keys to IntColorsScheme fields by name, so field order there
            // makes no difference.
            return Gson().fromJson(jsonObject.toString(), IntColorsScheme::class.java)
        }
    }

    // Field order here differs from ColorsScheme (secondary15 comes earlier), which does no harm
    // because values are copied by name.
    data class IntColorsScheme(
        val alwaysWhite: Int,
        val alwaysBlack: Int,
        val primary: Int,
        val primary80: Int,
        val primary60: Int,
        val primary40: Int,
        val primary20: Int,
        val secondary: Int,
        val secondary15: Int,
        val secondary80: Int,
        val secondary60: Int,
        val secondary40: Int,
        val secondary20: Int,
        val primaryButtonBg: Int,
        val primaryButtonBgDisabled: Int,
        val primaryButtonText: Int,
        val secondaryButtonBg: Int,
        val secondaryButtonBgDisabled: Int,
        val secondaryButtonText: Int,
        val errorButtonBg: Int,
        val errorButtonText: Int,
        val green: Int,
        val greenBg: Int,
        val yellow: Int,
        val yellowBg: Int,
        val yellow15: Int,
        val red: Int,
        val redBg: Int,
        val blue: Int,
        val blueBg: Int,
        val wireframes: Int,
        val wireframesLight: Int,
        val gradientLight: Int,
        val gradientViolet: Int,
        val gradientBlue: Int,
        val average: Int,
        val background: Int,
        val background20: Int,
        val white: Int,
        val white20: Int,
        val white50: Int,
        val white80: Int,
        val black: Int,
        val black80: Int,
        val black60: Int,
        val black40: Int,
        val black20: Int,
        val black15: Int,
        val black5: Int,
        val black10: Int,
        val pin: Int
    )
}

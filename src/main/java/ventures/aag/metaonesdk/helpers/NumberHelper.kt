/*
 * Converts and cleans numeric text for amounts. sanitizeNumericString normalizes user input, and
 * convertToEther scales a value given in a named Ethereum unit to ether. ethConverter builds on
 * convertToEther to express that value in another unit, and toHex formats numbers as hex text.
 */
package ventures.aag.metaonesdk.helpers

import java.math.BigDecimal
import java.math.BigInteger

object NumberHelper {

  fun sanitizeNumericString(input: String?, maxDecimals: Int): String {
    // Null and empty input both return "0" before the regex is built.
    if ((input?.length ?: 0) < 1) {
      return "0"
    }

    // Accepts digits with an optional dot or comma followed by at most maxDecimals digits. With
    // maxDecimals 2, "1,25" becomes "1.25", while "1,255" fails the match and is returned
    // unchanged.
    val pattern = "^[0-9]*([.,][0-9]{0,$maxDecimals})?\$"
    val regex = Regex(pattern)

    return if (input != null && regex.matches(input)) {
      input.replace(",", ".")
    } else {
      input ?: "0"
    }
  }

  fun convertToEther(value: String, unit: String): BigDecimal {
    // Throws NumberFormatException when value is not a decimal number; an unknown unit throws
    // IllegalArgumentException below. For example, "2" in "gwei" gives 2 × 0.000000001 =
    // 0.000000002 ether.
    val amount = BigDecimal(value)
    return when (unit) {
      "wei" -> amount.multiply(BigDecimal("0.000000000000000001"))
      "kwei" -> amount.multiply(BigDecimal("0.000000000000001"))
      "mwei" -> amount.multiply(BigDecimal("0.000000000001"))
      "gwei" -> amount.multiply(BigDecimal("0.000000001"))
      "szabo" -> amount.multiply(BigDecimal("0.000001"))
      "finney" -> amount.multiply(BigDecimal("0.001"))
      "ether" -> amount.multiply(BigDecimal("1"))
      "kether" -> amount.multiply(BigDecimal("1000"))
      "mether" -> amount.multiply(BigDecimal("1000000"))
      "gether" -> amount.multiply(BigDecimal("1000000000"))
      "tether" -> amount.multiply(BigDecimal("1000000000000"))
      else -> throw IllegalArgumentException("Invalid unit")
    }
  }

  fun ethConverter(value: String, unit: String, toUnit: String): String? {
    val amount = convertToEther(value, unit)
    val units = mutableMapOf<String, String?>(
      "wei" to null,
      "kwei" to null,
      "mwei" to null,
      "gwei" to null,
      "szabo" to null,
      "finney" to null,
      "ether" to null,
      "kether" to null,
      "mether" to null,
      "gether" to null,
      "tether" to null
    )

    // The source unit keeps the caller's original string, and every other entry is recomputed from
    // the ether amount. A toUnit outside the map gives null.
    units[unit] = value

    if (unit != "wei") {
      // BigDecimal keeps the scale of the product, so 2 gwei becomes "2000000000.000000000" here
      // rather than a plain integer.
      units["wei"] = amount.multiply(BigDecimal("1000000000000000000")).toString()
    }
    if (unit != "kwei") {
      units["kwei"] = amount.multiply(BigDecimal("1000000000000000")).toString()
    }
    if (unit != "mwei") {
      units["mwei"] = amount.multiply(BigDecimal("1000000000000")).toString()
    }
    if (unit != "gwei") {
      units["gwei"] = amount.multiply(BigDecimal("1000000000")).toString()
    }
    if (unit != "szabo") {
      units["szabo"] = amount.multiply(BigDecimal("1000000")).toString()
    }
    if (unit != "finney") {
      units["finney"] = amount.multiply(BigDecimal("1000")).toString()
    }
    if (unit != "ether") {
      units["ether"] = amount.multiply(BigDecimal("1")).toString()
    }
    if (unit != "kether") {
      units["kether"] = amount.multiply(BigDecimal("0.001")).toString()
    }
    if (unit != "mether") {
      units["mether"] = amount.multiply(BigDecimal("0.000001")).toString()
    }
    if (unit != "gether") {
      units["gether"] = amount.multiply(BigDecimal("0.000000001")).toString()
    }
    if (unit != "tether") {
      units["tether"] = amount.multiply(BigDecimal("0.000000000001")).toString()
    }

    return units[toUnit]
  }

  fun toHex(value: Any): String {
    // An Int becomes "0x" plus its hex digits, so 255 gives "0xff". The fallback parses
    // value.toString() as an Int and throws NumberFormatException for text such as "1.5" or for
    // values outside the Int range.
    return when (value) {
      is Int -> "0x" + Integer.toHexString(value)
      is BigInteger -> value.toString(16)
      else -> "0x" + Integer.toHexString(value.toString().toInt())
    }
  }

}

package unnamed

/**
 * Replaces every "%d", so "Page %d of %d".putNumber(3) gives "Page 3 of 3".
 */
fun String.putNumber(number: Int): String {
    return this.replace("%d", number.toString())
}

/**
 * Replaces every "%s" occurrence with the same string.
 */
fun String.putString(string: String): String {
    return this.replace("%s", string)
}

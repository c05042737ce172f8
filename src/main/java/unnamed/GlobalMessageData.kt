/*
 * Holds one message's type string, text, optional uuid and optional display time.
 */
package unnamed

data class GlobalMessageData(
    val type: String,
    val text: String,
    val uuid: String?,
    val visibleTime: Long? = null,
)

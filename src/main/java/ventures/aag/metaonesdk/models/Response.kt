/*
 * Carries a response code plus optional error type and message.
 */
package ventures.aag.metaonesdk.models

data class Response(
    val responseCode: String,
    val errorType: String?,
    val error: String?
)

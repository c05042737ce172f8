/*
 * Reports a signature reset: whether the answers were verified, the outcome, the attempts left and
 * any error.
 */
package ventures.aag.metaonesdk.utils

import ventures.aag.metaonesdk.models.ErrorResponse

internal data class ResetSignatureEvent(
    val verifiedSecurityAnswers: Boolean,
    val response: Boolean,
    val attemptsLeft: Int,
    val error: ErrorResponse?
)

/*
 * Pairs a restore-questions result with an error response; either field may be null.
 */
package ventures.aag.metaonesdk.utils

import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult
import ventures.aag.metaonesdk.models.ErrorResponse

internal data class PostRestoreQuestionsEvent(
    val response: GetRestoreQuestionsResult?,
    val error: ErrorResponse?
)

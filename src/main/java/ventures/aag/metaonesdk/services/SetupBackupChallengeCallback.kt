package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Bridges the callback-based API to a coroutine by resuming the continuation when a result
 * or an error arrives.
 */
class SetupBackupChallengeCallback(
    private val callback: Callback<SetupBackupChallengeResult>?,
    private val continuation: Continuation<SetupBackupChallengeResult?>
) : Callback<SetupBackupChallengeResult> {

    override fun onError(error: Throwable) {
        callback?.onError(error)
        continuation.resumeWithException(error)
    }

    override fun onResult(result: SetupBackupChallengeResult?) {
        callback?.onResult(result)
        // The optional callback is notified before the suspended caller is resumed with the same
        // result, which may be null.
        continuation.resume(result)
    }
}

package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ventures.aag.metaonesdk.models.User

/**
 * Bridges the callback API into a coroutine. On a result it notifies the optional callback, caches
 * the state, then resumes; an error is forwarded, then resumes the coroutine with it.
 */
class GetUserStateCallback(
    private val callback: Callback<User.UserState>?,
    private val continuation: Continuation<User.UserState>,
) : Callback<User.UserState> {
    override fun onError(error: Throwable) {
        callback?.onError(error)
        continuation.resumeWithException(error)
    }

    override fun onResult(result: User.UserState) {
        callback?.onResult(result)
        StorageService.userState = result
        continuation.resume(result)
    }
}

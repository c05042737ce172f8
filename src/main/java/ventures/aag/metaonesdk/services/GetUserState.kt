/*
 * Suspends the caller until UserService returns the user state, bridging the callback API through
 * GetUserStateCallback, which also notifies the optional callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import kotlin.coroutines.suspendCoroutine
import ventures.aag.metaonesdk.models.User

suspend fun getUserState(callback: Callback<User.UserState>?): User.UserState {
    return suspendCoroutine { continuation ->
        UserService.getUserState(
            GetUserStateCallback(callback, continuation)
        )
    }
}

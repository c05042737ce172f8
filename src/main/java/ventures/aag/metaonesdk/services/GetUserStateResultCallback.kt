/*
 * Converts the wallet service's user-state result into a User.UserState, stores it as
 * StorageService.userState before passing it to the optional callback, and hands errors on without
 * touching the stored state.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.GetUserStateResult

import ventures.aag.metaonesdk.models.User

class GetUserStateResultCallback(private val callback: Callback<User.UserState>?) : Callback<GetUserStateResult> {
    override fun onError(t: Throwable) {
        callback?.onError(t)
    }

    override fun onResult(result: GetUserStateResult) {
        val state = User.UserState.fromExternalWalletType(result)

        StorageService.userState = state

        callback?.onResult(state)
    }
}

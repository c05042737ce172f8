/*
 * On an error, parses the wallet error message and routes it, with the optional boolean callback,
 * to SigningService's backup-challenge setup error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.User

class FetchUserStateCallback(private val callback: M1EnqueueCallback<Boolean>?): Callback<User.UserState> {
    override fun onError(error: Throwable) {
        // toString() turns a null message into text before parsing.
        val errorBody = ErrorResponse.fromWalletErrorString(error.message.toString())
        SigningService.setupBackupChallengeOnErrorCallback(callback, errorBody)
    }

    override fun onResult(result: User.UserState) {

    }
}

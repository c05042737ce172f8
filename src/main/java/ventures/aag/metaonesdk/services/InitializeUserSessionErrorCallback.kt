/*
 * Handles the outcome of a sign-up call. Success leads on to the service's user session
 * initialization with the same caller callback, and failure reports a stored ErrorResponse.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SignUpResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

class InitializeUserSessionErrorCallback(
    private val callback: M1EnqueueCallback<Boolean>?,
    private val errorConverted: ErrorResponse,
    private val service: WalletService
) : Callback<SignUpResult> {

    override fun onError(t: Throwable?) {
        // The Throwable is ignored; the caller always gets the ErrorResponse given at
        // construction.
        callback?.onError(errorConverted)
    }

    override fun onResult(result: SignUpResult?) {
        // The sign-up result's content is not used.
        service.initializeUserSession(callback)
    }
}

/*
 * Handles the outcome of a wallet PIN check for a signing request. On error it parses the message,
 * shows it, reports a failed confirmation with the parsed error to the web view, and forwards the
 * error to the optional callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class SigningServiceValidatePinCallback(
    private val data: Signing.ValidatePinData,
    private val callback: M1EnqueueCallback<Boolean>?
) : Callback<ValidatePinCodeResult> {
    override fun onError(error: Throwable) {
        val errorBody = ErrorResponse.fromWalletErrorString(error.message)
        Helpers.showErrorMessage(errorBody.error)
        M1WebViewEvents.confirmPinCode(data, false, errorBody)

        callback?.onError(errorBody)
    }

    /**
     * The result value is never read, so any reply, null included, counts as a confirmed PIN.
     */
    override fun onResult(result: ValidatePinCodeResult?) {
        M1WebViewEvents.confirmPinCode(data, true, null)
        callback?.onSuccess(true)
    }

}

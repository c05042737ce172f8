/*
 * Receives the result of a message-signing call; on error it converts the throwable's message, a
 * null one becoming text, into an ErrorResponse and passes it to the optional callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignMessageResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

class SignMessageResponseCallback(private val callback: M1EnqueueCallback<Boolean>?): Callback<SignMessageResult> {
    override fun onError(error: Throwable) {
        callback?.onError(ErrorResponse.fromWalletErrorString(error.message.toString()))
    }

    override fun onResult(result: SignMessageResult) {

    }
}

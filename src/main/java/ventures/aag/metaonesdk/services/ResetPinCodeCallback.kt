/*
 * Adapts a PIN restore call to a Boolean callback: any result, including null, reports true, and
 * errors pass through unchanged.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.RestorePinCodeResult

class ResetPinCodeCallback (private val callback: Callback<Boolean>): Callback<RestorePinCodeResult> {
    override fun onError(t: Throwable?) {
        callback.onError(t)
    }

    override fun onResult(result: RestorePinCodeResult?) {
        callback.onResult(true)
    }
}

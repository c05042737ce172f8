/*
 * Finishes an address check inside a coroutine. The continuation resumes with the shared isValid
 * flag, whose starting value the caller sets, and a null tag map leaves that flag unchanged.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetAddressesTagsResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref

class ValidateAddressesCallback(
    private val continuation: Continuation<Boolean>,
    private val isValid: Ref.BooleanRef
) : Callback<GetAddressesTagsResult> {

    override fun onError(error: Throwable) {
        // The addresses are unchecked, so the failure goes to the caller
        continuation.resumeWithException(error)
    }

    override fun onResult(result: GetAddressesTagsResult) {
        // Any single blacklisted entry makes the flag false, and it never turns back to true here;
        // for example, with three addresses where one is blacklisted, the result is false.
        result.addressTagMap?.forEach {
            if (it.value?.blackList == true) isValid.element = false
        }
        continuation.resume(isValid.element)
    }
}

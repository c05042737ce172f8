/*
 * Provides a base listener whose callbacks do nothing, so subclasses override only what they need.
 * An adapter forwards Cybavo results to onSuccess and turns a thrown error's message into a wallet
 * ErrorResponse for onError; it never calls onFailure.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.api.Callback
import unnamed.M1CallbackListener

open class M1EnqueueCallback<T> : M1CallbackListener<T> {
    override fun onSuccess(response: T) {
    }

    override fun onFailure(message: String) {
    }

    override fun onError(errorBody: ErrorResponse) {
    }
}

fun <T> M1EnqueueCallback<T>.fromM1toCybavoCallback(): Callback<T> {
    val m1Callback = this
    return object : Callback<T> {
        override fun onResult(result: T) {
            m1Callback.onSuccess(result)
        }

        override fun onError(throwable: Throwable) {
            m1Callback.onError(ErrorResponse.fromWalletErrorString(throwable.message))
        }
    }
}

package ventures.aag.metaonesdk.models

import unnamed.M1CallbackListener

/**
 * No-op base, so callers override only the callbacks they need.
 */
open class M1EnqueueCallback<T> : M1CallbackListener<T> {
    override fun onSuccess(response: T) {
    }

    override fun onFailure(message: String) {
    }

    open override fun onError(errorBody: ErrorResponse) {
    }
}

/*
 * Every callback has an empty default body, so implementers override only the outcomes they
 * handle.
 */
package unnamed

import ventures.aag.metaonesdk.models.ErrorResponse

interface M1CallbackListener<T> {
    fun onSuccess(response: T) { }
    fun onError(errorBody: ErrorResponse) { }
    fun onFailure(message: String) { }
}

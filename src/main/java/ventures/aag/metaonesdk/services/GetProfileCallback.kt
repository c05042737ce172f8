/*
 * Forwards a profile request's outcome to an optional caller callback, but on success first saves
 * the returned profile through StorageService, so the stored copy is updated even when no caller
 * callback was given.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse

class GetProfileCallback(private val callback: M1EnqueueCallback<GetProfileResponse>?) :
    M1EnqueueCallback<GetProfileResponse>() {
    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }

    override fun onSuccess(response: GetProfileResponse) {
        StorageService.setUserProfile(response)

        callback?.onSuccess(response)
    }
}

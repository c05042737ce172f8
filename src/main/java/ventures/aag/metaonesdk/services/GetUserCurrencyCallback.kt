/*
 * Narrows a user settings response down to just its currency string for the caller, while errors
 * and failures are forwarded unchanged.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.UserApiModel.GetUserSettingsResponse

class GetUserCurrencyCallback(private val callback: M1EnqueueCallback<String>?) :
    M1EnqueueCallback<GetUserSettingsResponse>() {
    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }

    override fun onSuccess(response: GetUserSettingsResponse) {
        callback?.onSuccess(response.settings.currency)
    }
}

/*
 * Handles the translations download by storing the received JSON and refreshing the app's
 * localization before reporting plain success to an optional caller callback; errors and failures
 * pass straight through.
 */
package ventures.aag.metaonesdk.services

import com.google.gson.Gson

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.repository.AppRepository

class GetTranslationsCallback(
    private val callback: M1EnqueueCallback<Boolean>?
) : M1EnqueueCallback<Any>() {
    override fun onError(body: ErrorResponse) {
        callback?.onError(body)
    }

    override fun onFailure(message: String) {
        callback?.onFailure(message)
    }

    /**
     * The body arrives as an untyped Any, so Gson turns it back into JSON text before it is
     * stored.
     */
    override fun onSuccess(response: Any) {
        AppRepository.setTranslations(Gson().toJson(response))
        // Texts read before the download were cached; take the downloaded ones from now on.
        AppState.setLocalizationJSON()

        callback?.onSuccess(true)
    }

}

/*
 * Asks for the PIN that signs an action, which is described by the JSON in signingActionData. The
 * screen label comes from that JSON's label field, with a translated default as fallback. On code
 * entry it launches on a main-thread coroutine scope and calls SigningService.signAction. A
 * success resets the stored PIN retry count for the current user to 0. The scope is cancelled in
 * onDestroyView.
 */
package ventures.aag.metaonesdk.fragments

import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.components.base.SignatureFragment
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.utils.StringUtil

class ConfirmTransactionFragment : SignatureFragment() {

    private var confirmTransactionListener: ConfirmTransactionListener? = null

    lateinit var signingActionData: String
    /**
     * Resolved once at construction, and falls back to "" when no stored profile or user is
     * present.
     */
    private val user = StorageService.userProfile?.profile?.user ?: ""
    /**
     * Uses the Main dispatcher, so the coroutine, including setLoading, runs on the UI thread.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    fun setSignatureListener(listener: ConfirmTransactionListener) {
        this.confirmTransactionListener = listener
    }

    override fun setUpSignatureScreen() {
        super.setUpSignatureScreen()

        errorView.text = localization.error_incorrect_signature

        badge.visibility = View.GONE
        // Gson returns null for empty input, and a null result or a missing label falls back to
        // the translated default.
        val data = Gson().fromJson(signingActionData, Signing.SigningData::class.java)
        val label = data?.label ?: AppState.getTranslation("ConfirmationView.confirm_transaction")
        bigLabelView.text = StringUtil.createSpannableString(
            label,
            localization.confirm,
            colors.pin
        )
        bigLabelView.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any coroutine still running when the view is torn down.
        scope.cancel()
    }

    override fun onBackPressed() {
        confirmTransactionListener?.onBackPressed()
    }

    override fun onCodeEntered(code: String) {
        scope.launch {
            setLoading(true)
            val service = SigningService()
            service.signAction(Signing.SignActionRequest(code, signingActionData, object : M1EnqueueCallback<Boolean>() {
                override fun onSuccess(response: Boolean) {
                    // The retry count is keyed by user, so only this user's count returns to 0.
                    AppRepository.setUserPinRetries(0, user)
                    setLoading(false)
                }

                override fun onFailure(message: String) {
                    setError(message)
                    setLoading(false)
                }

                override fun onError(errorBody: ErrorResponse) {
                    setLoading(false)
                    setError(errorBody.error)
                }
            }))
        }
    }

    interface ConfirmTransactionListener {
        fun onBackPressed()
    }
}

/*
 * Collects a PIN on the signature screen and sends it, with signingActionData, to SigningService
 * to sign an action, launching each attempt on a coroutine scope tied to the main thread. An error
 * with code 135 adds one to pinRetryCount and leaves the screen open. Any other error is reported
 * through M1WebViewEvents and closes the screen through SignMessageListener. After three counted
 * attempts, the next entry reports a 139 error instead of calling the service. signingActionData
 * and the listener must be set before a PIN is entered.
 */
package ventures.aag.metaonesdk.fragments

import android.view.View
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
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.utils.M1WebViewEvents
import ventures.aag.metaonesdk.utils.StringUtil

class SignMessageFragment : SignatureFragment() {

    private var confirmMessageListener: SignMessageListener? = null

    /**
     * Holds the action data sent with every PIN. It is lateinit, so entering a PIN before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var signingActionData: String

    /**
     * Counts the wrong-PIN (135) replies. When it reaches 3, onCodeEntered stops calling the
     * service.
     */
    internal var pinRetryCount = 0

    interface SignMessageListener {
        fun onBackPressed()
    }

    /**
     * Uses the main dispatcher so that the callbacks can touch views directly. It is cancelled in
     * onDestroyView and when the retry limit is hit.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    fun setSignatureListener(listener: SignMessageListener) {
        confirmMessageListener = listener
    }

    override fun setUpSignatureScreen() {
        super.setUpSignatureScreen()

        errorView.text = localization.error_incorrect_signature

        badge.visibility = View.GONE

        bigLabelView.text = StringUtil.createSpannableString(
            AppState.getTranslation("ConfirmView.sign_message"),
            localization.confirm,
            colors.pin
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops an in-flight attempt from updating views after they are destroyed.
        scope.cancel()
    }

    override fun onCodeEntered(code: String) {
        // With the limit at 3, entries 1 to 3 reach the service. The fourth entry after three 135
        // replies goes to the else branch.
        if(pinRetryCount < 3) {
            scope.launch {
                setLoading(true)
                val service = SigningService()

                // A new service and request are built for each attempt, so no state is carried
                // between attempts other than pinRetryCount.
                val request = Signing.SignActionRequest(code, signingActionData, object : M1EnqueueCallback<Boolean>() {
                    override fun onError(errorBody: ErrorResponse) {
                        setError(errorBody.error)
                        // Code 135 is a wrong PIN: count the attempt and let the user retry
                        if(errorBody.responseCode == "135") {
                            pinRetryCount += 1
                        } else {
                            M1WebViewEvents.signMessageError(errorBody)
                            onBackPressed()
                        }
                    }

                    override fun onSuccess(response: Boolean) {
                        setLoading(false)
                    }

                    override fun onFailure(message: String) {
                        setError(message)
                    }
                })
                service.signAction(request)
            }
        } else {
            val response = ErrorResponse.fromWalletErrorString("(139) " + AppState.getTranslation("errorMessages.error_msg_139"))
            M1WebViewEvents.signMessageError(response)
            // The scope is cancelled before leaving, so no further attempts can run on this
            // instance.
            scope.cancel()
            confirmMessageListener?.onBackPressed()
        }
    }

    override fun onBackPressed() {
        confirmMessageListener?.onBackPressed()
    }


}

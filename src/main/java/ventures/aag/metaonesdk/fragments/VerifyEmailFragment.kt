/*
 * Shows a screen where the user types the verification code sent to pendingEmail and submits it,
 * together with storedToken, as an SSO link request. onCreateView styles the inflated layout,
 * turns expiresAt into timeLeft, starts a countdown, and then wires the header, the buttons and
 * the input watcher. The countdown and the text watcher share counterText.isEnabled as a flag:
 * while the timer runs, resend is off and submit follows whether the input is non-empty; once it
 * finishes, resend is on and submit is off. Every exit path goes through onBackPressed.
 * storedToken, expiresAt and pendingEmail are read in onCreateView, so they need to be set before
 * the view is created.
 */
package ventures.aag.metaonesdk.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Date

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.managers.MetaOneSDKApiManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.AuthService

class VerifyEmailFragment : Fragment() {
    /**
     * Read when the fragment is constructed; the timer and resend callbacks use this field, not
     * the local copy in onCreateView.
     */
    private val colors = AppRepository.getColorsScheme().toIntColors()

    lateinit var cancelButton: Button
    lateinit var submitButton: M1Button
    lateinit var headerViewContainer: FrameLayout
    lateinit var counterText: TextView
    lateinit var codeInput: TextInputEditText
    lateinit var countDownTimer: CountDownTimer
    /**
     * Sent as the token field of the SSO link request.
     */
    var storedToken: String = ""
    var timeLeft: Long = 0
    /**
     * Expiry as epoch milliseconds; it is only converted to timeLeft in onCreateView.
     */
    var expiresAt: Long = 0
    /**
     * Used for the subtitle and as the address for the resend request.
     */
    var pendingEmail = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.fragment_2fa, container, false)
        val colors = AppRepository.getColorsScheme().toIntColors()

        rootView.findViewById<View>(R.id.background)
                .setBackgroundColor(colors.background)
        rootView.findViewById<TextInputLayout>(R.id.outline_selector)
                .background = ventures.aag.metaonesdk.utils.Drawable.createSelectorOutlineDrawable(
            colors.primary,
            colors.black40,
            colors.background,
            resources.getDimension(R.dimen.d6)
        )


        val inputLabel = rootView.findViewById<TextView>(R.id.input_label)
        inputLabel.setBackgroundColor(colors.background)
        inputLabel.setTextColor(colors.black)

        val verifySubtitle = rootView.findViewById<TextView>(R.id.verify_subtitle)
        verifySubtitle.setTextColor(colors.black)
        // Built once at inflation, so a later change to pendingEmail does not update the subtitle.
        verifySubtitle.text = "Enter the verification code that you received at $pendingEmail"
        rootView.findViewById<TextView>(R.id.verify_your_email).setTextColor(colors.black)

        codeInput = rootView.findViewById(R.id.input_edit_text)
        codeInput.setTextColor(colors.black)

        cancelButton = rootView.findViewById(R.id.cancel_button)
        cancelButton.setTextColor(colors.primary)

        submitButton = rootView.findViewById(R.id.submit_button)

        headerViewContainer = rootView.findViewById(R.id.header_view_container)
        counterText = rootView.findViewById(R.id.counter_text)

        // If expiresAt is 90,000 ms ahead of now, timeLeft is 90000; if it is already past,
        // timeLeft is zero or negative.
        timeLeft = getTimeLeft(Date(expiresAt))
        // This must come after submitButton and counterText are assigned: with a non-positive
        // timeLeft, CountDownTimer.start calls onFinish at once, and onFinish touches both views.
        startCountdownTimer()

        setupHeader()
        addButtonActions()
        inputListener()

        return rootView
    }

    // region Header

    /**
     * Setup header view with back button
     */
    private fun setupHeader() {
        val headerView = HeaderView(requireContext())

        // add header to container
        headerViewContainer.addView(headerView)

        // create back button
        val backButtonContainer = LayoutInflater.from(requireContext())
                .inflate(
                        R.layout.go_back_arrow_button,
                        null
                ) as FrameLayout
        val backButton = backButtonContainer.findViewById<ImageView>(R.id.arrow_left_button)
        backButton?.let {
            it.setOnClickListener {
                this@VerifyEmailFragment.onBackPressed()
            }
        }

        headerView.setLeftView(backButtonContainer)

    }

    // endregion

    private fun addButtonActions() {
        submitButton.setOnClickListener {
            // The isEnabled check plus disabling right after ssoLink() keeps repeated taps from
            // sending more link requests while one is pending.
            if (submitButton.isEnabled && codeInput.text != null && codeInput.text!!.isNotEmpty()) {
                ssoLink()
                submitButton.isEnabled = false
                submitButton.isLoading = true
            }
        }

        cancelButton.setOnClickListener {
            onBackPressed()
        }

        counterText.setOnClickListener {
            // Resend only acts once the countdown has finished and enabled counterText.
            if (counterText.isEnabled) {
                requestCode()
            }
        }
    }

    private fun inputListener() {
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // If there is text and the timer is still running (resend disabled), submit is
                    // enabled; after expiry, typing never re-enables it.
                    submitButton.isEnabled = s.isNotEmpty() && !counterText.isEnabled
                }
            }
        })
    }

    interface VerifyEmailListener {
        fun onBackPressed()
    }

    var verifyEmailListener: VerifyEmailListener? = null

    fun onBackPressed() {
        // Without a listener, the host activity is finished.
        verifyEmailListener?.onBackPressed() ?: requireActivity().finish()
    }

    private fun getTimeLeft(expireAt: Date?): Long {
        // The result is milliseconds from now to expireAt and can be negative; a null date gives
        // 0.
        return if (expireAt != null) expireAt.time - (Date().time) else 0
    }

    private fun startCountdownTimer() {
        counterText.isEnabled = false

        // Ticks every second starting from timeLeft, and counterText stays disabled until
        // onFinish.
        countDownTimer = object : CountDownTimer(timeLeft, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45,500 ms remaining shows as "(45s)".
                val seconds = millisUntilFinished / 1000
                counterText.text = "${resources.getText(R.string.resend)} (${seconds}s)"
            }

            override fun onFinish() {
                // Submit is turned off at expiry and only comes back when the input changes while
                // a newer timer is running.
                submitButton.isEnabled = false
                counterText.text = resources.getText(R.string.resend)
                counterText.setTextColor(colors.primary)
                counterText.isEnabled = true
            }
        }

        countDownTimer.start()
    }

    private fun stopCountdownTimer() {
        countDownTimer.cancel()
    }

    private fun ssoLink() {
        val apiManager = MetaOneSDKApiManager()

        val context = requireContext()

        val request = AuthApiModel.SSOLinkRequest(
                SDKConfigProvider.SDK_REALM,
                storedToken,
                codeInput.text.toString()
        )

        // On success the screen is left; on either kind of failure a toast is shown and the
        // loading state is cleared.
        apiManager.link(request, context, object : M1EnqueueCallback<AuthApiModel.AuthResponse>() {
            override fun onSuccess(response: AuthApiModel.AuthResponse) {
                onBackPressed()
            }

            override fun onError(errorBody: ErrorResponse) {
                Helpers().showToast(context, errorBody.error)
                reset()
            }

            override fun onFailure(errorMessage: String) {
                Helpers().showToast(context, errorMessage)
                reset()
            }
        })
    }

    private fun reset() {
        // Only the spinner is cleared; submit stays disabled until the next text change makes the
        // watcher re-evaluate it.
        submitButton.isLoading = false
    }

    private fun requestCode() {
        // Resend is disabled before the request so repeated taps don't send duplicate requests. It
        // is enabled again when the new timer finishes, or when the request fails to go out.
        counterText.isEnabled = false
        val context = requireContext()
        val getCodeRequestData = AuthApiModel.SSOGetCodeRequest(pendingEmail)

        AuthService.ssoGetCodeLink(getCodeRequestData, object : M1EnqueueCallback<AuthApiModel.SSOGetCodeResponse>() {
            override fun onSuccess(response: AuthApiModel.SSOGetCodeResponse) {
                // The old timer is cancelled first so that two timers do not both write to
                // counterText.
                stopCountdownTimer()
                counterText.setTextColor(colors.black)

                // The new countdown runs to the server-provided expireAt, read as epoch
                // milliseconds.
                timeLeft = getTimeLeft(Date(response.expireAt))
                // startCountdownTimer disables counterText again, and resend reopens when this new
                // timer finishes.
                startCountdownTimer()

                reset()
            }

            override fun onError(errorBody: ErrorResponse) {
                Helpers().showToast(context, errorBody.error)
                // A server-side error closes the screen instead of allowing another resend.
                onBackPressed()
            }

            // The request didn't reach the server, so resend can be tapped again.
            override fun onFailure(errorMessage: String) {
                Helpers().showToast(context, errorMessage)
                counterText.isEnabled = true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops onTick and onFinish from reaching views and resources after the
        // view is destroyed; countDownTimer is always assigned by now, because onCreateView
        // started it.
        stopCountdownTimer()
    }
}

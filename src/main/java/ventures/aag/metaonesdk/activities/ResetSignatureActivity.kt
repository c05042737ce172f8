/*
 * Runs a two-step flow for resetting the signature PIN: a screen to enter the new PIN, then a
 * screen that confirms it in RESET mode together with the signing action data from the launching
 * intent. replaceFragment keeps currentFragmentId matched to the visible step (1 set, 2 confirm),
 * and onBackPressed uses it to step back or close. The counter and PIN are saved so a recreated
 * activity can rebuild the confirm step. On success the result is reported through M1WebViewEvents
 * and the activity closes.
 */
package ventures.aag.metaonesdk.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.ConfirmSignatureFragment
import ventures.aag.metaonesdk.fragments.ConfirmSignatureFragment.Companion.ConfirmSignatureType
import ventures.aag.metaonesdk.fragments.SetSignatureFragment
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.utils.M1SDKEvents
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class ResetSignatureActivity : BaseActivity(), SetSignatureFragment.SetSignatureListener,
    ConfirmSignatureFragment.ConfirmSignatureListener {

    /**
     * New PIN from the set step, saved so a recreated confirm step receives it again.
     */
    private var pinCode: String? = null
    private var currentFragmentId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        setContentView(R.layout.activity_signature)
        setFragment(savedInstanceState)
    }

    // Restores the step that was shown before recreation: 2 = confirm signature
    private fun setFragment(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Showing the step again counts it once more, so the count restarts a step before it
            currentFragmentId = it.getInt("currentFragmentId", 0) - 1
        }
        // Example: a saved 2 becomes 1 above, so this matches and the confirm step is rebuilt,
        // returning the count to 2; a saved 1 becomes 0 and the set step brings it back to 1.
        if (currentFragmentId + 1 == 2) {
            val previousPinCode = savedInstanceState?.getString("pinCode", null)
            if (previousPinCode != null) {
                onSetSignatureConfirmPressed(previousPinCode)
            } else {
                // Without a saved PIN the confirm step cannot be rebuilt, so the count is cleared
                // and the set step shows as step 1.
                currentFragmentId = 0
                navigateToSetSignature()
            }
        } else {
            navigateToSetSignature()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentFragmentId", currentFragmentId)
        pinCode?.let {
            outState.putString("pinCode", it)
        }
    }

    override fun replaceFragment(container: Int, fragment: Fragment, isBack: Boolean) {
        if (isBack) {
            currentFragmentId--
        } else {
            currentFragmentId++
        }
        super.replaceFragment(container, fragment, isBack)
    }

    private fun navigateToSetSignature(isBack: Boolean = false) {
        val setSignatureFragment = SetSignatureFragment()
        setSignatureFragment.setSignatureListener(this)
        replaceFragment(R.id.fragment_signature, setSignatureFragment, isBack)
    }

    override fun onBackPressed() {
        // From confirm (2) back returns to the set step; from the set step it closes the activity
        // through the same path as the fragment's own back callback.
        when (currentFragmentId) {
            2 -> navigateToSetSignature(true)
            else -> onSetSignatureBackPressed()
        }
    }

    override fun onSetSignatureConfirmPressed(code: String) {
        val confirmSignatureFragment = ConfirmSignatureFragment()
        confirmSignatureFragment.type = ConfirmSignatureType.RESET
        // The launching intent must carry the signing action data; a null extra throws at the !!.
        confirmSignatureFragment.signingActionData = getStringExtra(SigningService.SIGNING_ACTION_DATA)!!
        confirmSignatureFragment.pinCode = code
        pinCode = code
        confirmSignatureFragment.setSignatureListener(this)
        replaceFragment(R.id.fragment_signature, confirmSignatureFragment)
    }

    // SetSignatureFragment.SetSignatureListener implementation
    override fun onSetSignatureBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreatedSignature() {
        // Reports the completed reset before the activity closes with a slide-right exit.
        M1WebViewEvents.resetSignature(true, true, M1SDKEvents.RESET_PIN_RETRY_ATTEMPTS, null)
        onSetSignatureBackPressed()
    }

    override fun onConfirmSignatureBackPressed() {
        navigateToSetSignature(true)
    }

}

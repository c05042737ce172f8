/*
 * Shows a ConfirmTransactionFragment in the signature layout, passing it the signing action data
 * string from the launching intent and receiving its callbacks as the listener; pressing back
 * closes the screen with a slide-down exit.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.fragments.ConfirmTransactionFragment

class ConfirmTransactionActivity : BaseActivity(), ConfirmTransactionFragment.ConfirmTransactionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)

        val signatureFragment = ConfirmTransactionFragment()
        // The launching intent must carry this extra; a null result throws at the !! before the
        // fragment is shown.
        signatureFragment.signingActionData = getStringExtra(SigningService.SIGNING_ACTION_DATA)!!
        signatureFragment.setSignatureListener(this)

        replaceFragment(R.id.fragment_signature, signatureFragment)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_none, R.anim.slide_down)
    }

}

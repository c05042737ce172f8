/*
 * Shows a VerifyEmailFragment in the two-factor layout, giving it the stored token, expiry time
 * and pending email address read from the launching intent, and registers itself as the fragment's
 * listener; back closes the screen with a slide-down exit.
 */
package ventures.aag.metaonesdk.activities

import android.os.Bundle
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.fragments.VerifyEmailFragment
import ventures.aag.metaonesdk.services.AuthService

class VerifyEmailActivity : BaseActivity(), VerifyEmailFragment.VerifyEmailListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_2fa)

        val verifyEmailFragment = VerifyEmailFragment()
        // All three extras must be present; any null result throws at its !! before the fragment
        // is added.
        verifyEmailFragment.storedToken = getStringExtra(AuthService.STORED_TOKEN)!!
        verifyEmailFragment.expiresAt = getLongExtra(AuthService.EXPIRES_AT)!!
        verifyEmailFragment.pendingEmail = getStringExtra(AuthService.PENDING_EMAIL)!!
        verifyEmailFragment.verifyEmailListener = this

        replaceFragment(R.id.fragment_2fa, verifyEmailFragment)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_none, R.anim.slide_down)
    }

}

/*
 * The second step of choosing a PIN, which checks the entered code against pinCode from the first
 * step. On a match it shows loading and calls WalletService: setupPinCode for a NEW type, or
 * resetPinCode with reset data parsed from signingActionData for RESET. A successful result clears
 * loading and tells the listener the signature was created. A mismatch shows an error and clears
 * both input views. type and pinCode are lateinit and must be set before any code is entered.
 */
package ventures.aag.metaonesdk.fragments

import com.cybavo.wallet.service.api.Callback
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.components.base.SignatureFragment
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.services.SigningService
import ventures.aag.metaonesdk.services.WalletService
import ventures.aag.metaonesdk.utils.StringUtil

class ConfirmSignatureFragment : SignatureFragment() {
    companion object {
        enum class ConfirmSignatureType {
            NEW,
            RESET
        }
    }

    private var confirmSignatureListener: ConfirmSignatureListener? = null

    lateinit var type: Companion.ConfirmSignatureType

    lateinit var pinCode: String
    var signingActionData: String = ""

    fun setSignatureListener(listener: ConfirmSignatureListener) {
        this.confirmSignatureListener = listener
    }

    override fun setUpSignatureScreen() {
        super.setUpSignatureScreen()

        bigLabelView.text = StringUtil.createSpannableString(
            AppState.getTranslation("ConfirmationView.confirm_transaction"),
            localization.confirm,
            colors.pin
        )
    }

    override fun onCodeEntered(code: String) {

        if (pinCode == code) {
            setLoading(true)

            // Shared by both the setup and reset calls, so success and error handling are the same
            // for both types.
            val callback = object : Callback<Boolean> {
                override fun onResult(result: Boolean) {
                    setLoading(false)
                    confirmSignatureListener?.onCreatedSignature()
                }

                override fun onError(throwable: Throwable) {
                    setError(throwable.message.toString())
                }
            }

            if (type == Companion.ConfirmSignatureType.NEW) {
                WalletService().setupPinCode(code, callback)
            } else {
                // Parsed only in the RESET branch, so signingActionData can stay empty for a NEW
                // signature.
                val data = SigningService.parseSigningData(
                    signingActionData,
                    Signing.ResetSignatureSignData::class.java
                )
                WalletService().resetPinCode(code, data.data, callback)
            }
        } else {
            setError(localization.error_signature_dont_match)
            // Clears both views so the user retypes the whole code, not just its tail.
            keyboardView.reset()
            pinView.reset()
        }
    }

    override fun onBackPressed() {
        confirmSignatureListener?.onConfirmSignatureBackPressed()
    }


    interface ConfirmSignatureListener {
        fun onCreatedSignature()
        fun onConfirmSignatureBackPressed()
    }
}

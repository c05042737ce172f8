/*
 * The first step of choosing a PIN. It builds a header with a back arrow and hides the keyboard's
 * delete button. It then checks each full code with validatePinComplexity from the base class. A
 * result of 0 passes the code to the listener. Any other result clears the input and shows a
 * message chosen by that result.
 */
package ventures.aag.metaonesdk.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import unnamed.putNumber
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.SignatureFragment
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.utils.StringUtil

class SetSignatureFragment : SignatureFragment() {
    private var setSignatureListener: SetSignatureListener? = null

    fun setSignatureListener(listener: SetSignatureListener) {
        this.setSignatureListener = listener
    }

    override fun setupHeader() {
        val context: Context = requireContext()
        val headerView = HeaderView(context)
        headerViewContainer.addView(headerView)
        // Inflated without a parent and then handed to the header as its left view.
        val leftArrowLayout = LayoutInflater.from(context)
            .inflate(R.layout.go_back_arrow_button, null) as FrameLayout
        val arrowLeftButton: ImageView? =
            leftArrowLayout.findViewById<ImageView>(R.id.arrow_left_button)
        arrowLeftButton?.setColorFilter(colors.black)
        arrowLeftButton?.setOnClickListener { onBackPressed() }

        headerView.setLeftView(leftArrowLayout)
    }

    override fun setUpSignatureScreen() {
        super.setUpSignatureScreen()

        bigLabelView.text = StringUtil.createSpannableString(
            AppState.getTranslation("TransactionPinConfirm.confirm_signature"),
            localization.confirm,
            colors.pin
        )

        // INVISIBLE keeps the button's space in the layout. The keyboard sets it VISIBLE again
        // after the first digit.
        keyboardView.rightButton.visibility = View.INVISIBLE
    }

    override fun onCodeEntered(code: String) {

        val complexity = validatePinComplexity(code)
        // Any nonzero result clears both views so the next attempt starts from an empty code.
        if (complexity != 0) {
            keyboardView.reset()
            pinView.reset()
        }

        if (complexity == 1 || complexity == 3) {
            // Results 1 and 3 both show the "at least" message filled with the number 3.
            setError(localization.storage_use_at_least.putNumber(3))
        } else if (complexity == 2) {
            setError(AppState.getTranslation("storage.consecutive_numbers"))
        } else {
            setSignatureListener?.onSetSignatureConfirmPressed(code)
        }

    }

    override fun onBackPressed() {
        setSignatureListener?.onSetSignatureBackPressed()
    }

    interface SetSignatureListener {
        fun onSetSignatureConfirmPressed(code: String)
        fun onSetSignatureBackPressed()
    }
}

/*
 * Shows the intro screen that comes before signature creation. onCreateView inflates the layout,
 * puts a HeaderView with a back arrow into the header container, and fills the title, description,
 * animation and create button using AppState translations and the repository color scheme. The
 * back and create clicks are forwarded to the SignatureIntroListener given through
 * setSignatureIntroListener. If no listener is set, those clicks do nothing. The animation reuses
 * AppState.signatureIntroFrame when it exists; otherwise a new Lottie view is built each time.
 */
package ventures.aag.metaonesdk.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.components.view.M1LottieAnimationView
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.StringUtil

class SignatureIntroFragment : Fragment() {

    private var signatureIntroListener: SignatureIntroListener? = null

    interface SignatureIntroListener {
        fun onBackPressed()
        fun onCreateSignatureButtonClick()
    }

    /**
     * Read once when the fragment instance is created, so a color scheme changed later does not
     * reach this instance.
     */
    val colors: M1Color.IntColorsScheme = AppRepository.getColorsScheme().toIntColors()

    fun setSignatureIntroListener(listener: SignatureIntroListener) {
        signatureIntroListener = listener
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_signature_intro, container, false)

        setupHeader(view)

        setIntroScreen(view)

        return view
    }

    private fun setupHeader(view: View) {
        // Inside this block, this is the Context, which HeaderView and LayoutInflater use.
        // requireContext throws if the fragment is not attached, which holds while onCreateView
        // runs.
        with(requireContext()) {

            // Add header view to its container
            val header = view.findViewById<FrameLayout>(R.id.header_view_container)
            val headerView = HeaderView(this)
            header.addView(headerView)

            // Inflated with no parent, so the arrow enters the hierarchy only through setLeftView
            // below.
            val arrowLeftView = LayoutInflater.from(this).inflate(R.layout.go_back_arrow_button, null) as FrameLayout

            arrowLeftView.let { view ->
                val arrowLeftImageView = view.findViewById<ImageView>(R.id.arrow_left_button)

                // The safe calls mean that if the arrow image is not found, the arrow stays
                // untinted and clicking it does nothing.
                arrowLeftImageView?.setColorFilter(colors.black)

                arrowLeftImageView?.setOnClickListener {
                    signatureIntroListener?.onBackPressed()
                }

                headerView.setLeftView(arrowLeftView)
            }
        }
    }

    private fun setIntroScreen(view: View) {
        val background = view.findViewById<LinearLayout>(R.id.background)
        background.setBackgroundColor(colors.background)

        val bigLabelView = view.findViewById<TextView>(R.id.bigLabelView)

        bigLabelView.text = StringUtil.createSpannableString(
            AppState.getTranslation("TransactionPinExplainer.header"),
            AppState.getTranslation("HorizontalTabs.transactions"),
            colors.primary
        )
        bigLabelView.setTextColor(colors.black)

        val description = view.findViewById<TextView>(R.id.description)
        description.text = AppState.getTranslation("TransactionPinExplainer.description")
        description.setTextColor(colors.black)

        val container = view.findViewById<FrameLayout>(R.id.signatureIntroAnimationView)

        val frame = AppState.signatureIntroFrame

        if (frame != null) {
            (AppState.signatureIntroFrame?.parent as? ViewGroup)?.removeView(AppState.signatureIntroFrame)
            container.addView(AppState.signatureIntroFrame)
        } else {
            // Fallback when no shared frame exists: the animation is built from the raw resource
            // and started right away.
            val lottieView = M1LottieAnimationView(context)
            lottieView.setAnimation(R.raw.signature_intro)
            lottieView.playAnimation()
            container.addView(lottieView)
        }

        val btnCreate = view.findViewById<M1Button>(R.id.createSignatureBtn)
        btnCreate.setOnClickListener {
            signatureIntroListener?.onCreateSignatureButtonClick()
        }
        btnCreate.buttonText = AppState.getTranslation("TransactionPinExplainer.create_signature")
        // Reset explicitly so that the button shows its text and not a loading state.
        btnCreate.isLoading = false
        btnCreate.setTextColor(colors.white)
        btnCreate.setBackgroundColor(colors.primary)
    }
}

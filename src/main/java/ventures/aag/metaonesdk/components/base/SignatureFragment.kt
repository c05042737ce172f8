/*
 * Shared base for PIN signature screens: onCreateView inflates the layout, binds every lateinit
 * view, applies the color scheme, then runs the overridable setupHeader and setUpSignatureScreen.
 * Keypad events drive the bullet display and hand the finished code to the subclass's
 * onCodeEntered, which can answer through setError or setLoading. The lateinit views exist only
 * after onCreateView, so no other method may run earlier.
 */
package ventures.aag.metaonesdk.components.base

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.content.res.ColorStateList

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import unnamed.AppConfig

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.view.BulletPointView
import ventures.aag.metaonesdk.components.view.HeaderView
import ventures.aag.metaonesdk.components.view.VirtualKeyboardView
import ventures.aag.metaonesdk.repository.AppRepository

abstract class SignatureFragment : Fragment() {
    /**
     * Read once at construction, before any view exists; every color below comes from this
     * snapshot.
     */
    val colors = AppRepository.getColorsScheme().toIntColors()
    lateinit var keyboardView: VirtualKeyboardView
    lateinit var headerViewContainer: FrameLayout
    lateinit var pinView: BulletPointView
    lateinit var bigLabelView: TextView
    lateinit var badge: TextView
    lateinit var errorView: TextView
    lateinit var progressView: ProgressBar
    lateinit var localization: AppConfig.SDKLocalization
    var code: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.fragment_signature, container, false)
        root.findViewById<View>(R.id.background).setBackgroundColor(colors.background)
        keyboardView = root.findViewById(R.id.virtualKeyboardView)
        pinView = root.findViewById(R.id.bulletPointView)
        bigLabelView = root.findViewById(R.id.bigLabel)
        bigLabelView.setTextColor(colors.black)
        badge = root.findViewById(R.id.badge)
        progressView = root.findViewById(R.id.progress_bar)
        progressView.indeterminateTintList = ColorStateList.valueOf(colors.secondary)
        errorView = root.findViewById(R.id.errorTextView)
        headerViewContainer = root.findViewById(R.id.header_view_container)
        // Assigned before the two setup calls so overrides of setupHeader or setUpSignatureScreen
        // can already read it.
        localization = AppState.getLocalization()
        setupHeader()
        setUpSignatureScreen()

        return root
    }

    open fun setupHeader() {
        val context = requireContext()
        val headerView = HeaderView(context)
        headerViewContainer.addView(headerView)
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.go_back_arrow_button, null) as FrameLayout
        val leftButton = layout.findViewById<ImageView>(R.id.arrow_left_button)
        leftButton?.setColorFilter(colors.black)
        leftButton?.setOnClickListener { onBackPressed() }
        headerView.setLeftView(layout)
    }

    open fun onBackPressed() {}

    abstract fun onCodeEntered(code: String)

    open fun setUpSignatureScreen() {
        // numKey only reports a press, so each digit adds one bullet; the right button removes
        // one, and the finished code from codeEntered goes straight to the subclass.
        keyboardView.numKey.subscribe { onNumKeyClicked() }
        keyboardView.rightBtnAction.subscribe { pinView.removePin() }
        keyboardView.codeEntered.subscribe { code -> onCodeEntered(code) }
        errorView.visibility = View.INVISIBLE
        badge.text = AppState.getTranslation("TransactionPinConfirm.signature_explain")
        badge.setTextColor(colors.secondary)
        val bg = ContextCompat.getDrawable(requireContext(), R.drawable.badge_bg)
        // SRC_IN keeps the drawable's shape and paints it in secondary15; if getDrawable returns
        // null the badge simply gets no background.
        bg?.setColorFilter(colors.secondary15, PorterDuff.Mode.SRC_IN)
        badge.background = bg
    }

    open fun onNumKeyClicked() {
        errorView.visibility = View.INVISIBLE
        pinView.addPin()
    }

    /**
     * PIN should not be a series of successive or repeated digits
     * PIN should not have one digit repeated four times
     * @return 0 if valid, 1 if fewer than 3 distinct digits, 2 Successive digits, 3 one digit repeated four times
     */
    fun validatePinComplexity(pin: String): Int {
        // Expects digits only, since each character is parsed with toInt. An empty pin or "1121"
        // has under three distinct digits and returns 1 before any other check.
        val chars = pin.toCharArray()
        var ascIncrement = 1
        var desIncrement = 1
        if (chars.toSet().size < 3) return 1 // at least 3 different digits

        // Each counter is the length of the current run of +1 or -1 steps and freezes once it
        // reaches 3. For "5123": 5 to 1 resets to 1, then 2, then 3, so 2 is returned.
        chars.forEachIndexed { index, char ->
            val nextChar = chars.getOrNull(index + 1)
            if (ascIncrement < 3 && nextChar != null) {
                ascIncrement = if (char.toString().toInt()
                        .plus(1) == nextChar.toString()
                        .toInt()
                ) ascIncrement.plus(1) else 1
            }
            if (desIncrement < 3 && nextChar != null) {
                desIncrement = if (char.toString().toInt()
                        .minus(1) == nextChar.toString().toInt()
                ) desIncrement.plus(1) else 1
            }
        }
        if (desIncrement >= 3 || ascIncrement >= 3) return 2

        // 3333
        val map: MutableMap<Char, Int> = mutableMapOf()
        chars.forEach { digit ->
            map[digit] = map.getOrDefault(digit, 0) + 1
        }
        // Only a count of exactly four matches, and with three distinct digits required that needs
        // at least six digits, e.g. "313353" returns 3.
        return if (map.values.contains(4)) 3 else 0
    }

    open fun setError(message: String) {
        errorView.text = message
        errorView.visibility = View.VISIBLE
        // Both the bullets and the keyboard are cleared so the user re-enters the whole code, and
        // any spinner is hidden.
        pinView.reset()
        keyboardView.reset()
        setLoading(false)
    }

    fun setLoading(value: Boolean) {
        progressView.visibility = if (value) View.VISIBLE else View.GONE
    }
}

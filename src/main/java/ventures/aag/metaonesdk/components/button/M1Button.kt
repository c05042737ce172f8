/*
 * Rounded, theme-colored button whose label can be swapped for a spinner. The init block inflates
 * the label and progress bar, styles them from the color scheme and reads the optional text
 * attribute; setting isLoading runs updateState, which disables the label and stashes its text
 * while loading, then restores it afterwards.
 */
package ventures.aag.metaonesdk.components.button

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.Drawable

class M1Button(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private lateinit var button: TextView
    private lateinit var progressBar: ProgressBar
    private val colors = AppRepository.getColorsScheme().toIntColors()
    // label shown before loading started, restored when loading ends
    private var textBeforeLoading: String? = null
    var isLoading: Boolean = false
        set(value) {
            field = value
            updateState()
        }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.button, this, true)
        button = view.findViewById(R.id.button_label)
        button.setTextColor(colors.alwaysWhite)
        // Selector built from primaryButtonBg and black60 with d6 corners; setBackgroundColor
        // replaces it with a plain rounded shape, dropping the state colors.
        val buttonBg = Drawable.createSelectorDrawable(
            colors.primaryButtonBg,
            colors.black60,
            resources.getDimension(R.dimen.d6)
        )

        button.background = buttonBg

        attrs?.also {
            context.obtainStyledAttributes(it, R.styleable.M1Button, 0, 0)
                .apply {
                    // A string resource or a literal; none leaves the label empty
                    val text = getText(R.styleable.M1Button_text)
                    button.text = text
                    // The typed array must be recycled once read, and no attribute may be read
                    // from it afterwards.
                    recycle()
                }
        }
        progressBar = view.findViewById(R.id.button_progress_bar)
    }

    fun setTextColor(color: Int) {
        button.setTextColor(color)
    }

    override fun setBackgroundColor(color: Int) {
        button.background =
            Drawable.createRoundedShapeDrawable(color, resources.getDimension(R.dimen.d6))
    }

    var buttonText: String
        get() = button.text.toString()
        set(value) {
            button.text = value
        }

    private fun updateState() {
        if (isLoading) {
            // Saved only when nothing is stashed, so setting true twice on a "Pay" button keeps
            // "Pay" rather than the cleared empty label.
            if (textBeforeLoading == null) textBeforeLoading = buttonText
            button.isEnabled = false
            button.text = ""
            progressBar.visibility = VISIBLE
        } else {
            button.isEnabled = true
            // Without an earlier loading phase the stash is null and the current text stays; the
            // stash is then cleared for the next cycle.
            button.text = textBeforeLoading ?: buttonText
            textBeforeLoading = null
            progressBar.visibility = GONE
        }
    }
}

/*
 * Provides a header bar with left, center and right slots inflated from a layout, each holding one
 * caller-supplied view.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import ventures.aag.metaonesdk.R

class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val leftPlaceholder: FrameLayout
    private val centerPlaceholder: FrameLayout
    private val rightPlaceholder: FrameLayout

    init {
        // Attaches the layout to this view, so the placeholders can be found on it.
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true)

        leftPlaceholder = findViewById(R.id.header_left_placeholder)
        centerPlaceholder = findViewById(R.id.header_center_placeholder)
        rightPlaceholder = findViewById(R.id.header_right_placeholder)
    }

    /**
     * Replaces whatever the slot held, and the new view must have no parent yet, since addView
     * throws otherwise.
     */
    fun setLeftView(view: FrameLayout) {
        leftPlaceholder.removeAllViews()
        leftPlaceholder.addView(view)
    }

    fun setCenterView(view: FrameLayout) {
        centerPlaceholder.removeAllViews()
        centerPlaceholder.addView(view)
    }

    fun setRightView(view: FrameLayout) {
        rightPlaceholder.removeAllViews()
        rightPlaceholder.addView(view)
    }
}

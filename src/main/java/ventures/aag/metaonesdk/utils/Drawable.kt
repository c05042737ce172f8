/*
 * Builds GradientDrawable and StateListDrawable backgrounds in code: rounded fills, plain borders,
 * and selectors that switch fill or stroke color by enabled or focused state. The two selector
 * builders compose the shape builders, and a private helper turns each corner flag into a radius.
 * Each call returns new drawables.
 */
package ventures.aag.metaonesdk.utils

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build

object Drawable {
    fun createBorderDrawable(borderColor: Int): GradientDrawable {
        return GradientDrawable().apply {
            setStroke(2, borderColor)

            // GradientDrawable.setPadding exists only from API 29, so on older versions the border
            // carries no padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setPadding(8, 8, 8, 8)
            }

        }
    }

    /**
     * A corner is rounded only when its flag is exactly true; false or null leaves that corner
     * square.
     */
    fun createRoundedShapeDrawable(fillColor: Int, cornerRadius: Float, topLeft: Boolean? = true, topRight: Boolean? = true, bottomLeft: Boolean? = true, bottomRight: Boolean? = true): GradientDrawable {
        return GradientDrawable().apply {
            setColor(fillColor)

            // Each corner flag fills both the x and the y radius of its pair, so radius 12 with
            // topLeft false starts the array with 0, 0, then 12, 12 for topRight.
            setCornerRadii(floatArrayOf(
                cornerRadiusFor(cornerRadius, topLeft), cornerRadiusFor(cornerRadius, topLeft),
                cornerRadiusFor(cornerRadius, topRight), cornerRadiusFor(cornerRadius, topRight),
                cornerRadiusFor(cornerRadius, bottomLeft), cornerRadiusFor(cornerRadius, bottomLeft),
                cornerRadiusFor(cornerRadius, bottomRight), cornerRadiusFor(cornerRadius, bottomRight)
            ))
        }
    }

    /**
     * Maps null and false alike to 0, so callers may pass nullable flags.
     */
    private fun cornerRadiusFor(radius: Float, condition: Boolean?): Float {
        return if (condition == true) radius else 0f
    }

    private fun createOutlineDrawable(color: Int, strokeColor: Int, cornerRadius: Float): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            setStroke(2, strokeColor)
            setCornerRadius(cornerRadius)
        }
    }

    /**
     * The focused state is added first because a StateListDrawable uses the first state set that
     * matches; the empty set added last catches every other state.
     */
    fun createSelectorOutlineDrawable(focusColor: Int, color: Int, bgColor: Int, cornerRadius: Float): StateListDrawable {

        val stateListDrawable = StateListDrawable()

        val drawableStateOn = createOutlineDrawable(bgColor, focusColor, cornerRadius)
        val drawableStateOff = createOutlineDrawable(bgColor, color, cornerRadius)

        stateListDrawable.addState(intArrayOf(android.R.attr.state_focused), drawableStateOn)
        stateListDrawable.addState(intArrayOf(), drawableStateOff)

        return stateListDrawable
    }

    fun createSelectorDrawable(enabledColor: Int, disabledColor: Int, cornerRadius: Float): StateListDrawable {

        val stateListDrawable = StateListDrawable()

        val enabledDrawable = createRoundedShapeDrawable(enabledColor, cornerRadius)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), enabledDrawable)

        val disabledDrawable = createRoundedShapeDrawable(disabledColor, cornerRadius)
        // The negative attribute matches views that are not enabled.
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)

        // The empty state set is the fallback for any state the two sets above do not match, and
        // it reuses the enabled fill.
        stateListDrawable.addState(intArrayOf(), enabledDrawable.mutate())

        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),  // Enabled state
                intArrayOf(-android.R.attr.state_enabled) // Disabled state
            ),
            intArrayOf(enabledColor, disabledColor) // Color assigned per state
        )

        // The tint maps each state to the same color as that state's fill.
        stateListDrawable.setTintList(colorStateList)

        return stateListDrawable
    }
}

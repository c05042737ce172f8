/*
 * Shows six PIN dots that fill and empty as digits are entered. addPin marks the first unselected
 * dot and removePin clears the last selected one, so through these calls the selected flags form a
 * run from the left and serve as the entered count. error disables the dots and plays the error
 * animation on the container, and reset clears the selection and re-enables them.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.repository.AppRepository

class BulletPointView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Fixed at six to match the six dots in the layout, and the pin array size and lastIndex
     * derive from it.
     */
    private var codeLength = 6
    var pin1: View
    var pin2: View
    var pin3: View
    var pin4: View
    var pin5: View
    var pin6: View
    var pinView: View
    /**
     * Holds nulls until init fills it with the six dots, which is why later accesses use !!.
     */
    var pin: Array<View?> = arrayOfNulls(codeLength)
    private val lastIndex = codeLength - 1


    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.bullet_point, this, true)

        pin1 = view.findViewById(R.id.pin_1)
        pin2 = view.findViewById(R.id.pin_2)
        pin3 = view.findViewById(R.id.pin_3)
        pin4 = view.findViewById(R.id.pin_4)
        pin5 = view.findViewById(R.id.pin_5)
        pin6 = view.findViewById(R.id.pin_6)
        pinView = view.findViewById(R.id.pin_view)
        pin = arrayOf(pin1, pin2, pin3, pin4, pin5, pin6)
    }


    /**
     * When all six dots are selected, the loop finds nothing and no dot changes.
     */
    fun addPin() {
        for (i in 0..lastIndex) {
            if (!pin[i]!!.isSelected) {
                pin[i]!!.isSelected = true
                // mutate gives this dot its own drawable state, so the tint does not spread to
                // other users of the same drawable.
                val pinDrawable = ContextCompat.getDrawable(context, R.drawable.pin_active)?.mutate()
                // The scheme is read on each call, so the current pin color is used.
                val color = AppRepository.getColorsScheme().toIntColors().pin
                pinDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                pin[i]!!.background = pinDrawable

                pin[i]!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_enter))

                break
            }
        }
    }


    fun removePin() {
        // Scans from the end: after three addPin calls, dots 0 to 2 are selected and this clears
        // dot 2.
        for (i in lastIndex downTo 0) {
            // With no dot selected, nothing changes.
            if (pin[i]!!.isSelected) {
                pin[i]!!.isSelected = false
                val pinDrawable = ContextCompat.getDrawable(context, R.drawable.pin_inactive)?.mutate()
                val color = AppRepository.getColorsScheme().toIntColors().black15
                pinDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                pin[i]!!.background = pinDrawable

                pin[i]!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_remove))

                break
            }
        }

    }


    fun reset() {
        for (i in 0..pin.count() - 1) {
            pin[i]!!.isSelected = false
            // Re-enables dots that error disabled.
            pin[i]!!.isEnabled = true
            pin[i]!!.setBackgroundResource(R.drawable.pin_inactive)
        }
    }


    fun error() {
        for (i in 0..pin.count() - 1) {
            pin[i]!!.isEnabled = false
        }

        pinView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pin_error))
    }
}

/*
 * A numeric keypad that gathers up to codeLength digits and reports them through RxJava
 * PublishSubjects. Each digit press fills the next slot of selected and emits on numKey. The
 * delete button emits on rightBtnAction, then clears the last filled slot. Filling the final slot
 * emits the joined digits on codeEntered. index is shared by every key handler and points at the
 * last filled slot, with -1 meaning empty. selected is lateinit, so reset(), which init calls,
 * must run before any key is pressed.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.reactivex.rxjava3.subjects.PublishSubject
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository

class VirtualKeyboardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Sets how many digits make a full code, but selected is only resized when reset() runs, so a
     * change needs a reset to take effect.
     */
    var codeLength: Int = 6

    /**
     * These three subjects carry the constant "Next" only as an event signal, while codeEntered
     * carries the digit string itself.
     */
    var numKey: PublishSubject<String> = PublishSubject.create()
    var leftBtnAction: PublishSubject<String> = PublishSubject.create()
    var rightBtnAction: PublishSubject<String> = PublishSubject.create()
    var codeEntered: PublishSubject<String> = PublishSubject.create()

    /**
     * Points at the last filled slot of selected: -1 when empty and codeLength - 1 when full.
     */
    var index: Int = -1
    /**
     * Read once when the view is constructed, so later scheme changes do not recolor an existing
     * keyboard.
     */
    val colors: M1Color.IntColorsScheme = AppRepository.getColorsScheme().toIntColors()
    lateinit var rightButton: ImageView
    /**
     * Holds one digit per slot, and unfilled slots stay 0 because both reset() and removeCode()
     * write zeros.
     */
    lateinit var selected: IntArray

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.virtual_keyboard_view, this, true)

        val key0 = view.findViewById<TextView>(R.id.key0)
        key0.setTextColor(colors.black)
        key0.setOnClickListener {
            addCode(0)
        }

        val key1 = view.findViewById<TextView>(R.id.key1)
        key1.setTextColor(colors.black)
        key1.setOnClickListener {
            addCode(1)
        }

        val key2 = view.findViewById<TextView>(R.id.key2)
        key2.setTextColor(colors.black)
        key2.setOnClickListener {
            addCode(2)
        }

        val key3 = view.findViewById<TextView>(R.id.key3)
        key3.setTextColor(colors.black)
        key3.setOnClickListener {
            addCode(3)
        }

        val key4 = view.findViewById<TextView>(R.id.key4)
        key4.setTextColor(colors.black)
        key4.setOnClickListener {
            addCode(4)
        }

        val key5 = view.findViewById<TextView>(R.id.key5)
        key5.setTextColor(colors.black)
        key5.setOnClickListener {
            addCode(5)
        }

        val key6 = view.findViewById<TextView>(R.id.key6)
        key6.setTextColor(colors.black)
        key6.setOnClickListener {
            addCode(6)
        }

        val key7 = view.findViewById<TextView>(R.id.key7)
        key7.setTextColor(colors.black)
        key7.setOnClickListener {
            addCode(7)
        }

        val key8 = view.findViewById<TextView>(R.id.key8)
        key8.setTextColor(colors.black)
        key8.setOnClickListener {
            addCode(8)
        }

        val key9 = view.findViewById<TextView>(R.id.key9)
        key9.setTextColor(colors.black)
        key9.setOnClickListener {
            addCode(9)
        }


        val leftBtn = view.findViewById<ImageView>(R.id.left_btn)
        leftBtn.imageTintList = ColorStateList.valueOf(colors.black)
        leftBtn.setOnClickListener {
            leftBtnAction.onNext("Next")
        }


        rightButton = view.findViewById(R.id.right_btn)
        rightButton.imageTintList = ColorStateList.valueOf(colors.black)
        // Emits even when nothing is entered, and it emits before the digit is removed.
        rightButton.setOnClickListener {
            rightBtnAction.onNext("Next")
            removeCode()
        }

        reset()
    }

    private fun addCode(key: Int) {
        // A full code takes no more digits, so a later delete stays within the code.
        if (index >= codeLength - 1) return
        index++
        numKey.onNext("Next")
        if (index < codeLength) {
            selected[index] = key
        }
        // With codeLength 6, the sixth press moves index from 4 to 5, and only then is the code
        // emitted.
        if (index == codeLength - 1) {
            codeEntered.onNext(code())
        }
        // Any press leaves index at 0 or more, so the delete button is shown again even if a
        // screen had hidden it.
        rightButton.visibility = if (index >= 0) VISIBLE else GONE
    }

    private fun removeCode() {
        if (index < 0) {
            return
        }
        // Zeroing the slot keeps code() from picking up a stale digit once the slot is filled
        // again.
        selected[index] = 0
        index--

        rightButton.visibility = if (index < 0) GONE else VISIBLE
    }

    /**
     * Joins every slot in order, so digits 1,2,3,4,5,6 give "123456". It is only called once all
     * slots are filled.
     */
    private fun code(): String {

        val codeBuilder = StringBuilder()
        for (item in selected) {
            codeBuilder.append(item)
        }

        return codeBuilder.toString()
    }

    /**
     * Allocates a fresh zeroed array of the current codeLength, so this is where a new length
     * takes effect.
     */
    fun reset() {
        index = -1
        selected = IntArray(codeLength)
    }

}

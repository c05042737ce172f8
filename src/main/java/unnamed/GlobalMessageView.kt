/*
 * Shows a dismissible banner over the current activity's content and removes it again. The
 * companion entry point builds a view for the activity held in AppState and attaches it to the
 * content root on the UI thread. Only then does it call show, which styles the banner by type,
 * plays the slide-in animation and schedules hide. hide runs from that delayed post or from the
 * close icon, plays the reverse animation and detaches the view.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R

class GlobalMessageView(context: Context) : FrameLayout(context) {

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the toast layout becomes this frame's child, so the
        // findViewById calls below search inside it.
        inflater.inflate(R.layout.toast, this, true)
        findViewById<ImageView>(R.id.toast_close).setOnClickListener {
            hide()
        }
    }

    private fun show(data: GlobalMessageData) {
        // The first value is a colour resource and the second a drawable; an unrecognised type
        // string falls back to the blue info style.
        val layoutInfo = getLayoutInfo(data.type)
        val bgColorResId = layoutInfo.first
        val iconResId = layoutInfo.second

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(context.getColor(bgColorResId))
        drawable.cornerRadius = resources.getDimension(R.dimen.d8)

        findViewById<LinearLayout>(R.id.toast_message_bg).background = drawable
        findViewById<ImageView>(R.id.toast_icon).setImageResource(iconResId)
        findViewById<TextView>(R.id.toast_message).text = data.text

        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.msg_top_to_down)
        startAnimation(animation)

        visibility = View.VISIBLE

        // Hide automatically after the given time, 5 seconds by default
        Handler().postDelayed(
            {
                // This post still fires after a close-icon hide; by then the view has no parent,
                // so only the animation and visibility are applied again.
                hide()
            },
            data.visibleTime ?: 5000
        )
    }

    /**
     * Runs from both the close icon and the timer, so it can run twice for one view; the as? cast
     * makes the second call skip removal.
     */
    private fun hide() {
        val animation: Animation =
            AnimationUtils.loadAnimation(context, R.anim.msg_down_to_top)
        startAnimation(animation)

        visibility = View.GONE
        // A hidden message leaves the content root
        (parent as? ViewGroup)?.removeView(this)
    }

    // Background colour and icon for the message type
    private fun getLayoutInfo(type: String): Pair<Int, Int> = when (type) {
        GlobalMessageType.ERROR.value -> Pair(R.color.redBg, R.drawable.error)
        GlobalMessageType.WARNING.value -> Pair(R.color.yellowBg, R.drawable.warning)
        GlobalMessageType.SUCCESS.value -> Pair(R.color.greenBg, R.drawable.success)
        GlobalMessageType.PENDING.value -> Pair(R.color.blueBg, R.drawable.clock)
        // DEFAULT maps to the same colour and icon as the else branch.
        GlobalMessageType.DEFAULT.value -> Pair(R.color.blueBg, R.drawable.info)
        else -> Pair(R.color.blueBg, R.drawable.info)
    }

    companion object {
        fun setGlobalMessage(data: GlobalMessageData) {
            // Nothing is shown when AppState holds no current activity.
            AppState.currentActivity?.let { currentActivity ->
                val messageView = GlobalMessageView(currentActivity)
                // The message is added as the content frame's last child, so it draws above the
                // existing content.
                val rootView = currentActivity.findViewById<View>(android.R.id.content) as ViewGroup
                // The view is built and the root looked up on the caller's thread; only attaching
                // and showing run on the UI thread.
                currentActivity.runOnUiThread {
                    rootView.addView(messageView)
                    messageView.show(data)
                }
            }
        }
    }

}

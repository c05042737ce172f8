/*
 * A base for the SDK's activities that keeps AppState pointing at the foreground screen, colors
 * the status bar from the repository's scheme and shows or hides the navigation bar by
 * orientation. Each resume reloads colors, registers the activity and reapplies the bars. Pause
 * and destroy unregister it only while it is still the current one. It also offers slide-animated
 * fragment swaps and activity starts, and readers for intent extras.
 */
package ventures.aag.metaonesdk.components.base

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate and reloaded on every resume, so a scheme changed while this screen was
     * hidden takes effect when it returns.
     */
    lateinit var colors: M1Color.IntColorsScheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        colors = AppRepository.getColorsScheme().toIntColors()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        setFullScreen()

        AppState.currentActivity = this
        // Must run before setCustomTheme, which reads the status bar color from this field.
        colors = AppRepository.getColorsScheme().toIntColors()

        setCustomTheme()
    }

    private fun setCustomTheme() {
        window.statusBarColor = colors.background
    }

    @CallSuper
    override fun onBackPressed() {
        // Does not call super, so this alone neither finishes the activity nor navigates; it only
        // picks the slide animation when the web view has history.
        AppState.m1WebView?.let { webView ->
            if (webView.canGoBack()) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    @CallSuper
    override fun onPause() {
        clearActivityReferences()
        super.onPause()
    }

    @CallSuper
    override fun onDestroy() {
        clearActivityReferences()
        super.onDestroy()
    }

    private fun setFullScreen() {
        // Orientations other than landscape and portrait leave the bars as they are.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                hideNavigationBar()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                showNavigationBar()
            }
            else -> {}
        }
    }

    private fun hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.apply {
                hide(WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Pre-Android 11 approach
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Before Android 11, assigning the whole flag set drops the earlier hide flags, and the two
     * LAYOUT flags keep content laid out under the bars.
     */
    private fun showNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Make window fit the system windows
            window.setDecorFitsSystemWindows(true)
            window.insetsController?.apply {
                show(WindowInsets.Type.navigationBars())
            }
        } else {
            // Pre-Android 11 approach
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    open fun clearActivityReferences() {
        // The equality check stops this activity's later pause or destroy from clearing a newer
        // activity that already registered in its onResume.
        if (this == AppState.currentActivity) {
            AppState.currentActivity = null
        }
    }

    open fun replaceFragment(id: Int, fragment: Fragment, isBack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
        if (isBack) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        // Without addToBackStack, back does not restore the replaced fragment.
        transaction.replace(id, fragment)
        transaction.commit()
    }

    fun getStringExtra(key: String): String? {
        // Null when the intent has no extras; an empty string when extras exist but the key is
        // absent.
        return intent.extras?.getString(key, "")
    }

    fun getLongExtra(key: String): Long? {
        return intent.extras?.getLong(key, 0L)
    }

    fun startActivity(activityClass: Class<out Activity>, bundle: Bundle? = null) {
        val intent = Intent(this, activityClass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}

/*
 * Hosts a WebView that loads the configured web SDK URL and bridges it to Android. The
 * WebChromeClient sends the page's camera and microphone requests through the runtime permission
 * flow, and its file pickers through a system chooser. The pending request or callback is held in
 * a field until onRequestPermissionsResult or onActivityResult settles it. The WebViewClient
 * records each visited URL in AppState and shows a loading overlay from page start until it fades
 * out after the page loads. The WebView is published to AppState on every resume, and both it and
 * the current URL are cleared on destroy.
 */
package ventures.aag.metaonesdk.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.app.Dialog

import androidx.core.app.ActivityCompat

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.utils.M1SDKEvents

class WalletActivity : BaseActivity(), M1SDKEvents.DialogDismissListener {
    private lateinit var m1SDKEvents: M1SDKEvents
    private lateinit var m1WebView: WebView
    /**
     * These three are requested together, and isPermissionGranted needs all of them, so if any one
     * is missing the whole set is requested again.
     */
    private val permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS)
    private val requestCode = 1
    /**
     * Set in askPermissions and consumed in onRequestPermissionsResult; a second web request
     * arriving before the result replaces the earlier one.
     */
    private var pendingRequest: PermissionRequest? = null
    private val FILE_CHOOSER_RESULT_CODE = 493
    /**
     * Set in onShowFileChooser and answered, then cleared, in onActivityResult, with either a
     * one-element URI array or null.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        val webView = findViewById<WebView>(R.id.activity_wallet_webview)
        val loadingOverlay = findViewById<RelativeLayout>(R.id.loadingOverlay)
        loadingOverlay.setBackgroundColor(colors.background)
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.indeterminateTintList = ColorStateList.valueOf(colors.primary)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                askPermissions(request)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                // A chooser still waiting from before is answered with null, which reads as
                // cancelled, so its callback is not left pending.
                if (mUploadMessage != null) {
                    mUploadMessage?.onReceiveValue(null)
                    mUploadMessage = null
                }
                mUploadMessage = filePathCallback
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = if (fileChooserParams.acceptTypes.isNotEmpty()) fileChooserParams.acceptTypes[0] else "*/*"
                val chooser = Intent.createChooser(intent, "Select File")
                startActivityForResult(chooser, FILE_CHOOSER_RESULT_CODE)
                // Returning true tells the WebView that this code now owns filePathCallback and
                // will answer it.
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                // Runs on every history update, including reloads, so AppState always holds the
                // latest URL shown.
                AppState.currentSource = url
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingOverlay.alpha = 1f
                loadingOverlay.visibility = View.VISIBLE
            }

            // A visible overlay waits 300 ms, then fades its alpha to 0 over 200 ms, and only then
            // becomes GONE; onPageStarted resets alpha to 1, so the next load shows it fully
            // again.
            override fun onPageFinished(view: WebView?, url: String?) {
                if (loadingOverlay.visibility == View.VISIBLE) {
                    Handler().postDelayed({
                        loadingOverlay.animate().alpha(0f).setDuration(200).withEndAction {
                            loadingOverlay.visibility = View.GONE
                        }
                    }, 300) // slight delay
                } else {
                    loadingOverlay.visibility = View.GONE
                }
            }
        }

        initWebView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A chooser result with no pending callback is ignored.
            if (null == mUploadMessage) return
            var result: Uri? = null
            // Only RESULT_OK with data counts as a pick, and only its single data URI is passed
            // on; a cancel or missing URI answers null.
            if (data != null && resultCode == RESULT_OK) {
                result = data.data
            }
            if (result != null) mUploadMessage?.onReceiveValue(arrayOf(result))
            else {
                mUploadMessage?.onReceiveValue(null)
            }
            mUploadMessage = null
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called through the listener that initWebView registers on M1SDKEvents.
     */
    override fun dismissDialog() {
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    private fun initWebView() {
        m1WebView = findViewById(R.id.activity_wallet_webview)
        val webSettings = m1WebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowContentAccess = false
        webSettings.domStorageEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        // This instance receives page JavaScript calls under M1SDKEvents.INTERFACE_NAME and can
        // call back into dismissDialog.
        m1SDKEvents = M1SDKEvents()
        m1SDKEvents.setDialogDismissListener(this)
        m1WebView.loadUrl(ConfigProvider.WEB_SDK_URL)
        m1WebView.addJavascriptInterface(m1SDKEvents, M1SDKEvents.INTERFACE_NAME)

    }

    override fun onResume() {
        super.onResume()
        // Done on every resume, so code reading AppState reaches this activity's WebView while it
        // is in front; onDestroy sets it back to null.
        AppState.m1WebView = m1WebView
    }

    override fun onDestroy() {
        AppState.m1WebView = null
        AppState.currentSource = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (m1WebView.canGoBack()) m1WebView.goBack()
        else {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }


    private fun askPermissions(request: PermissionRequest) {
        val granted = isPermissionGranted()
        if (!granted) {
            // The request is stored so that the asynchronous permission result can grant or deny
            // it later.
            ActivityCompat.requestPermissions(this, permission, requestCode)
            this.pendingRequest = request
        } else request.grant(request.resources)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != this.requestCode) return
        // A result with no stored request is ignored; the field is cleared before answering, so
        // each request is settled at most once.
        val request = pendingRequest ?: return
        pendingRequest = null
        // An empty grantResults array counts as a denial, and so does any single permission left
        // ungranted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            request.grant(request.resources)
        } else {
            request.deny()
        }
    }

    /**
     * Checks the permissions in array order and returns false at the first one not granted.
     */
    private fun isPermissionGranted(): Boolean {
        for (p in permission) {
            val checkPermission = ActivityCompat.checkSelfPermission(this, p)
            if (checkPermission != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }
}

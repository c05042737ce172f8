/*
 * Shows an in-app browser screen with a WebView, a wallet selector button, and refresh and close
 * controls. Web3 provider scripts are injected into the WebView at the start of every page load,
 * and a loading overlay covers the page until it finishes. On creation the user's wallets are
 * fetched asynchronously through WalletsService, and the first wallet becomes the selection. That
 * list then feeds a bottom-sheet picker with search filtering. The current choice is kept in
 * selectedWallet, which is internal rather than private so other code in the module can read it.
 */
package ventures.aag.metaonesdk.activities

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.adapter.WalletRecyclerAdapter
import ventures.aag.metaonesdk.components.base.BaseActivity
import ventures.aag.metaonesdk.components.icon.CurrencyIcon
import ventures.aag.metaonesdk.components.view.BottomSheet
import ventures.aag.metaonesdk.helpers.EntryScriptWeb3
import ventures.aag.metaonesdk.helpers.Web3Scripts
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Wallets
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.services.WalletsService
import ventures.aag.metaonesdk.utils.Drawable
import ventures.aag.metaonesdk.utils.JavaScriptInterface

class BrowserActivity : BaseActivity() {

    private lateinit var browserWebView: WebView
    private lateinit var selectWalletBtn: CurrencyIcon
    /**
     * Stays uninitialized until the wallets request returns; onClickSelectWallet checks
     * isInitialized before reading it.
     */
    private lateinit var userWallets: List<Wallets.UserWallet>
    /**
     * Null until a wallet is chosen, and assigned only through updateSelectWallet.
     */
    internal var selectedWallet: Wallets.UserWallet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)

        initActivity()
    }

    private fun initActivity() {
        findViewById<ImageView>(R.id.close_btn).setOnClickListener { onClose() }

        findViewById<LinearLayout>(R.id.url_input_bg).background = Drawable.createRoundedShapeDrawable(colors.black5,
            resources.getDimension(R.dimen.d6))

        findViewById<ProgressBar>(R.id.progress_bar).indeterminateTintList = ColorStateList.valueOf(colors.primary)

        selectWalletBtn = findViewById<CurrencyIcon>(R.id.wallet_select_btn)
        selectWalletBtn.setOnClickListener { onClickSelectWallet() }

        browserWebView = findViewById(R.id.activity_browser_webview)
        setUpWebView()

        findViewById<ImageView>(R.id.refresh_btn).setOnClickListener { browserWebView.reload() }

        // When the request fails, userWallets becomes an empty list and the picker will not open.
        // When it succeeds with an empty list, nothing is selected and the button is not updated.
        WalletsService.getWallets(object : M1EnqueueCallback<WalletsAPIModel.UserWalletsResponse>() {
            override fun onSuccess(response: WalletsAPIModel.UserWalletsResponse) {
                val wallets = response.wallets
                userWallets = wallets
                if (wallets.isNotEmpty())
                    updateSelectWallet(wallets[0])
            }

            override fun onError(errorBody: ErrorResponse) {
                userWallets = ArrayList()
            }
        })
    }

    private fun setUpWebView() {
        val loadingOverlay = findViewById<RelativeLayout>(R.id.loadingOverlay)
        loadingOverlay.setBackgroundColor(colors.background)

        browserWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The overlay becomes fully opaque at every navigation start, including reloads
                // from the refresh button.
                loadingOverlay.alpha = 1f
                loadingOverlay.visibility = View.VISIBLE
                // Inject the web3 provider scripts into each page as it starts loading
                var jsEvalCode = EntryScriptWeb3.getEntryScriptWeb3()
                // The !! throws if the entry script is null.
                browserWebView.evaluateJavascript(jsEvalCode!!, null)

                // Runs after the entry script with empty strings, chain id "0x0" and false; the
                // selected wallet is not passed here.
                jsEvalCode = Web3Scripts().initialization("", "", "0x0", false)
                browserWebView.evaluateJavascript(jsEvalCode, null)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // If the overlay is still visible, it waits 300 ms, fades alpha to 0 over 200 ms
                // and then sets GONE. A finished page is fully shown about 500 ms after load.
                if (loadingOverlay.visibility == View.VISIBLE) {
                    Handler().postDelayed({
                        loadingOverlay.animate()
                            .alpha(0f)
                            .setDuration(200)
                            .withEndAction { loadingOverlay.visibility = View.GONE }
                    }, 300)
                } else {
                    // The overlay is already hidden, so it is set to GONE directly with no
                    // animation.
                    loadingOverlay.visibility = View.GONE
                }
            }
        }


        val webSettings: WebSettings = browserWebView.settings

        // JavaScript must be enabled for the evaluateJavascript injections and page scripts to
        // run; media may also play without a user tap.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false

        browserWebView.loadUrl("https://browser-home.example/")
        val webViewInterface = JavaScriptInterface(this)
        // Exposes the interface object to page scripts as window.AndroidWebView.
        browserWebView.addJavascriptInterface(webViewInterface, "AndroidWebView")
    }

    private fun onClose() {
        finish()
        // The slide transition plays as the activity closes; back navigation with no WebView
        // history also ends up here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun updateSelectWallet(wallet: Wallets.UserWallet) {
        selectedWallet = wallet
        val network = selectedWallet!!.network
        // With no network this is the string "null", because toString on a null value gives
        // "null"; externalCurrencyId below behaves the same way.
        val chainId = network?.chainId.toString()

        selectWalletBtn.setCurrency(chainId, selectedWallet!!.externalCurrencyId.toString())
        selectWalletBtn.background = Drawable.createRoundedShapeDrawable(colors.black5,
            resources.getDimension(R.dimen.d6))
    }

    private fun onClickSelectWallet() {
        // Does nothing until the wallets request has returned at least one wallet.
        if(::userWallets.isInitialized && userWallets.isNotEmpty()) {
            // Builds a sheet whose header holds the title and a search field and whose content is
            // a RecyclerView of the wallets.
            val dialog = BottomSheet()

            val viewContext: Context = this
            var view: View? = null

            val containerDialogHeader = LinearLayout(viewContext)
            // These params are later given d20 margins on every side and applied to the search
            // view.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            containerDialogHeader.orientation = LinearLayout.VERTICAL

            val title = TextView(viewContext)
            title.text = "Select Wallet"
            title.gravity = Gravity.CENTER_HORIZONTAL
            title.setTextAppearance(R.style.p1_sb)
            title.setTextColor(colors.black)
            containerDialogHeader.addView(title)

            val layoutInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated with no parent, so its layout params are set by hand further
            // down.
            view = layoutInflater.inflate(R.layout.search_input, null)

            val searchLeftBtn = view.findViewById<ImageView>(R.id.left_btn)
            searchLeftBtn.setColorFilter(colors.black)

            view.background = Drawable.createRoundedShapeDrawable(colors.black5,
                resources.getDimension(R.dimen.d6))

            val adapter = WalletRecyclerAdapter(object : WalletRecyclerAdapter.AdapterInterface{
                override fun onItemClick(wallet: Wallets.UserWallet) {
                    // Picking a wallet updates the button and closes the sheet.
                    updateSelectWallet(wallet)
                    dialog.dismiss()
                }
            })
            adapter.setData(userWallets)
            // Safe to unwrap here: a non-empty list exists only after a successful response, which
            // already selected its first wallet.
            adapter.setSelectedItem(selectedWallet!!)

            val searchInput = view.findViewById<EditText>(R.id.input_edit_text)
            searchInput.setTextColor(this.colors.black)
            searchInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val searchText = s.toString()
                    // Every change re-filters the adapter with the full current text; the matching
                    // rules belong to WalletRecyclerAdapter.
                    adapter.filterData(searchText)
                }
            })

            val margin = resources.getDimension(R.dimen.d20).toInt()
            layoutParams.setMargins(margin, margin, margin, margin)
            view.layoutParams = layoutParams

            containerDialogHeader.addView(view)
            dialog.setHeaderView(containerDialogHeader)

            val recyclerView = RecyclerView(viewContext)
            recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            recyclerView.layoutManager = LinearLayoutManager(viewContext)
            recyclerView.adapter = adapter
            dialog.setContentView(recyclerView)

            // The tag identifies this sheet in the fragment manager.
            dialog.show(supportFragmentManager, "Browser-Select-Wallet")
        }
    }

    override fun onBackPressed() {
        // The default back handling runs first. After that, the WebView steps back one page if it
        // has history, and otherwise onClose finishes the activity with the slide transition.
        super.onBackPressed()

        if (browserWebView.canGoBack())
            browserWebView.goBack()
        else onClose()
    }
}

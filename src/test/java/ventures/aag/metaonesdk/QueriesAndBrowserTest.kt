/*
 * Checks the SDK's API manager and in-app browser against the test server. Each test starts from a
 * logged-in manager with wallets created under one PIN. call turns a callback-style request into a
 * blocking Sdk.Result, so assertions read results and errors in sequence. The first test covers
 * wallets, currencies, and NFT paging and search. The second covers transaction history, gas
 * estimates and contacts. The third drives BrowserActivity's web view, wallet picker sheet and
 * JavaScript bridge, then an SVG fetch.
 */
package ventures.aag.metaonesdk

import android.content.Intent
import android.widget.EditText
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.example.metaonetest.server.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ventures.aag.metaonesdk.activities.BrowserActivity
import ventures.aag.metaonesdk.components.view.BottomSheet
import ventures.aag.metaonesdk.models.Contacts
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.Transactions
import ventures.aag.metaonesdk.models.api.ContactsApiModel
import ventures.aag.metaonesdk.models.api.SigningApiModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.models.api.WalletsAPIModel
import ventures.aag.metaonesdk.utils.JavaScriptInterface

@RunWith(RobolectricTestRunner::class)
class QueriesAndBrowserTest {
    /**
     * The same PIN both creates the wallets and signs transactions.
     */
    private val pin = "135790"
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The Result itself is passed as the M1EnqueueCallback. After done turns true, get() or error
     * can be read from it.
     */
    private fun <T> call(request: (M1EnqueueCallback<T>) -> Unit): Sdk.Result<T> {
        val result = Sdk.Result<T>()
        request(result)
        Sdk.await { result.done }
        return result
    }

    @Test
    fun walletsCurrenciesAndNftsWithPagingAndSearch() {
        val manager = Sdk.loggedIn()
        val wallets = Sdk.withWallets(manager, pin)
        val api = manager.apiManager
        val oas = wallets.first { it.currencySymbol == "OAS" }
        // The test user has two wallets. An unknown wallet id gives an error whose code is "404"
        // rather than a result.
        assertEquals(2, call<WalletsAPIModel.UserWalletsResponse> { api.getWallets(it) }.get().wallets.size)
        assertEquals(oas.address, call<WalletsAPIModel.UserWalletResponse> { api.getWallet(oas._id, it) }.get().wallet.address)
        assertEquals("404", call<WalletsAPIModel.UserWalletResponse> { api.getWallet("no-such-wallet", it) }.error!!.code)

        val currencies = call<WalletsAPIModel.UserCurrenciesResponse> { api.getCurrencies(it) }.get().currencies
        assertEquals(setOf("ETH", "OAS"), currencies.map { it.currencySymbol }.toSet())
        val oasys = currencies.first { it.currencySymbol == "OAS" }
        assertEquals("Oasys", call<WalletsAPIModel.UserCurrencyResponse> { api.getCurrency(oasys.externalCurrencyId, it) }.get().currency.currencyName)

        // The server's user record is looked up by the SDK's current access token, so the NFTs are
        // minted for the logged-in user.
        val user = Sdk.server.accessTokens[ventures.aag.metaonesdk.services.StorageService.accessToken]!!
        for ((i, name) in listOf("Sword", "Shield", "Sword of Fire").withIndex())
            Sdk.server.mintNft(user, oas.externalWalletId, "0x3333333333333333333333333333333333333333", name, i + 1)
        // The search matches on substrings and ignores case: "sword" matches Sword and Sword of
        // Fire but not Shield, so total is 2. With a page size of 1 and offset 0, only Sword is
        // returned.
        val firstSword = call<WalletsAPIModel.UserNFTsResponse> { api.getNFTs(oas._id, "sword", 1, 0, it) }.get().data
        assertEquals(2, firstSword.total)
        assertEquals("Sword", firstSword.entries.single().nft.name)
        // Offset 1 with the same search returns the second match.
        assertEquals("Sword of Fire", call<WalletsAPIModel.UserNFTsResponse> { api.getNFTs(oas._id, "SWORD", 1, 1, it) }.get().data.entries.single().nft.name)
        // An empty search matches all three NFTs.
        assertEquals(3, call<WalletsAPIModel.UserNFTsResponse> { api.getNFTs(oas._id, "", 100, 0, it) }.get().data.total)
        // No match gives a total of 0 and an empty entry list, not an error.
        val none = call<WalletsAPIModel.UserNFTsResponse> { api.getNFTs(oas._id, "axe", 100, 0, it) }.get().data
        assertEquals(0, none.total)
        assertTrue(none.entries.isEmpty())
    }

    @Test
    fun transactionHistoryGasEstimatesAndContacts() {
        val manager = Sdk.loggedIn()
        val eth = Sdk.withWallets(manager, pin).first { it.currencySymbol == "ETH" }
        val api = manager.apiManager
        // Signs a plain currency transfer and keeps the txid from the reply to find it in the
        // history.
        val sent = Sdk.sign(manager, Sdk.currencyTx(eth, "0x1111111111111111111111111111111111111111"), pin, "m1SDKCurrencyTransaction")
        val txid = sent.getJSONObject("response").getString("txid")
        val history = call<TransactionAPIModel.TransactionsResponse> { api.getTransactions(eth._id, null, "60", null, 10, 0, it) }.get().data
        // The fresh wallet's history holds exactly this one transfer, matched by hash.
        assertEquals(1, history.total)
        assertEquals(txid, history.entries.single().hash)
        assertEquals("coin", call<TransactionAPIModel.TransactionResponse> { api.getTransaction(txid, "11155111", "60", it) }.get().data.type)
        assertEquals("404", call<TransactionAPIModel.TransactionResponse> { api.getTransaction("0xunknown", "11155111", "60", it) }.error!!.code)

        assertEquals("0.000000002", call<SigningApiModel.GasPriceResponse> { api.estimateGasPrice("11155111", it) }.get().data.low.amount)
        val limit = SigningApiModel.GasLimitRequest("11155111", eth.address, "0x2222222222222222222222222222222222222222", null, null, Transactions.TxDataTypes.ERC721, null)
        // An ERC721 estimate with no data gives the flat 100000.
        assertEquals("100000", call<SigningApiModel.GasLimitResponse> { api.estimateGasLimit(limit, it) }.get().gasLimit)
        val contractCall = limit.copy(data = "0xa0712d680000", type = Transactions.TxDataTypes.CONTRACT) // 4 bytes of 16 and 2 of 4 on 150000
        // 150000 + 4×16 + 2×4 = 150072.
        assertEquals("150072", call<SigningApiModel.GasLimitResponse> { api.estimateGasLimit(contractCall, it) }.get().gasLimit)
        // An unsupported chain id is rejected with "400".
        assertEquals("400", call<SigningApiModel.GasPriceResponse> { api.estimateGasPrice("424242", it) }.error!!.code)

        val contact = Contacts.ContactRequest(Contacts.Contact(null, "Alice", null, listOf(Contacts.ContactWalletAddress("w", "Main", "0xabc"))))
        // The server assigns the id. The id is then used to update, read and delete the contact,
        // and after the delete the read fails with "404".
        val id = call<ContactsApiModel.ContactResponse> { api.addUserContact(contact, it) }.get().data.id!!
        assertEquals(listOf("Alice"), call<ContactsApiModel.ContactsResponse> { api.getUserContacts(it) }.get().data.contacts.map { it.name })
        // Only the name changes; the rest of the contact is copied.
        call<Response> { api.updateUserContact(id, Contacts.ContactRequest(contact.data.copy(name = "Alice B")), it) }.get()
        assertEquals("Alice B", call<ContactsApiModel.ContactResponse> { api.getUserContactWithId(id, it) }.get().data.name)
        call<Response> { api.deleteUserContact(id, it) }.get()
        assertEquals("404", call<ContactsApiModel.ContactResponse> { api.getUserContactWithId(id, it) }.error!!.code)
    }

    @Test
    fun browserInjectsTheProviderPicksAWalletAndSignsThePagesTransactions() {
        val manager = Sdk.loggedIn()
        val wallets = Sdk.withWallets(manager, pin)
        val intent = Intent(app, BrowserActivity::class.java)
        // resolveActivity finds the browser only if the manifest declares it.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // Waits until the browser has loaded the wallets; it selects the first one.
        Sdk.await { browser.selectedWallet != null }
        assertEquals(wallets[0]._id, browser.selectedWallet!!._id)

        val webView = browser.findViewById<WebView>(R.id.activity_browser_webview)
        assertEquals("https://browser-home.example/", shadowOf(webView).lastLoadedUrl)
        // Robolectric's WebView only records loads, so the page-start callback is invoked by hand
        // to trigger the provider script injection.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://browser-home.example/", null)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("window.isMetaOneInjectedBrowser = true"))
        browser.findViewById<android.view.View>(R.id.refresh_btn).performClick()
        assertEquals(1, shadowOf(webView).reloadInvocations)

        browser.findViewById<android.view.View>(R.id.wallet_select_btn).performClick()
        // The sheet builds its view asynchronously, so the test waits for that view before reading
        // the list.
        Sdk.await { browser.supportFragmentManager.findFragmentByTag("Browser-Select-Wallet")?.view != null }
        val sheet = browser.supportFragmentManager.findFragmentByTag("Browser-Select-Wallet") as BottomSheet
        val list = sheet.requireView().findViewById<android.view.ViewGroup>(R.id.contentContainer).getChildAt(0) as RecyclerView
        val search = sheet.requireView().findViewById<EditText>(R.id.input_edit_text)
        assertEquals(2, list.adapter!!.itemCount)
        search.setText("zzz")
        // The search filters as the text changes. No wallet matches "zzz", and clearing the text
        // restores both wallets.
        assertEquals(0, list.adapter!!.itemCount)
        search.setText("")
        assertEquals(2, list.adapter!!.itemCount)
        search.setText("oasys")
        assertEquals(1, list.adapter!!.itemCount)
        // A RecyclerView creates no view holders until it is measured and laid out, so this is
        // done by hand before row 0 is clicked.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("OAS", browser.selectedWallet!!.currencySymbol)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Showing the same sheet instance again must put the same list back in its container, as
        // the next check asserts.
        sheet.show(browser.supportFragmentManager, "Browser-Select-Wallet") // the same sheet once more
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(list.parent === sheet.requireView().findViewById(R.id.contentContainer))
        sheet.dismiss()

        val bridge = shadowOf(webView).getJavascriptInterface("AndroidWebView") as JavaScriptInterface
        // Four messages go through the bridge: a history entry, an account request, and two
        // transactions that differ only in id and in the data field. The assertions below expect
        // exactly one started activity from all four.
        bridge.postMessage("""{"name":"addHistory","object":{"url":"https://browser-home.example/","title":"Home"}}""")
        bridge.postMessage("""{"id":2,"jsonrpc":"2.0","name":"eth_requestAccounts","method":"eth_requestAccounts","params":[""]}""")
        bridge.postMessage("""{"id":3,"jsonrpc":"2.0","name":"eth_sendTransaction","method":"eth_sendTransaction","url":"https://dapp.example/",
            "object":{"from":"${browser.selectedWallet!!.address}","to":"0x1111111111111111111111111111111111111111","value":"0x0"}}""")
        bridge.postMessage("""{"id":1,"jsonrpc":"2.0","name":"eth_sendTransaction","method":"eth_sendTransaction","url":"https://dapp.example/",
            "object":{"from":"${browser.selectedWallet!!.address}","to":"0x1111111111111111111111111111111111111111","data":"0x","value":"0x0"}}""")
        Sdk.await { shadowOf(browser).peekNextStartedActivity() != null }
        val confirm = shadowOf(browser).nextStartedActivity
        assertNull(shadowOf(browser).nextStartedActivity) // the other messages started nothing
        // The signing data names the wallet picked in the sheet, so that wallet signs the page's
        // transaction.
        assertTrue(confirm.getStringExtra("SIGNING_ACTION_DATA")!!.contains("\"fromWalletId\":\"${browser.selectedWallet!!._id}\""))

        val icon = Sdk.Result<com.caverock.androidsvg.SVG>()
        // A JSON file is fetched as an SVG, so the result must come back as an error.
        ventures.aag.metaonesdk.utils.SvgUtil.fetchSvg(Sdk.server.baseUrl() + "metaone/static/client-config.json", icon)
        Sdk.await { icon.done }
        assertNotNull(icon.error) // not an SVG image
        browser.findViewById<android.view.View>(R.id.close_btn).performClick()
        assertTrue(browser.isFinishing)
    }
}

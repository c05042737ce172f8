/*
 * Robolectric tests of the signing requests that a page raises through manager.createSigning. Each
 * request opens an SDK screen, the test types a PIN on its virtual keyboard, and the screen's
 * result comes back as a page event whose JSON the test inspects. The results are checked against
 * the transactions on the in-process server, the wallet service's signed-in state, or keys
 * recovered from signatures with web3j. setUp carries no @Before and each test calls it first: it
 * logs in a fresh user, sets the PIN, creates the host wallets and keeps the ETH wallet. The
 * helper functions build the request JSON with Gson from Kotlin maps.
 */
package ventures.aag.metaonesdk

import android.widget.TextView
import com.cybavo.wallet.service.WalletSdk
import com.cybavo.wallet.service.auth.Auth
import com.cybavo.wallet.service.auth.BackupChallenge
import com.cybavo.wallet.service.wallet.Wallets as WalletService2
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric
import ventures.aag.metaonesdk.activities.ResetSignatureActivity
import ventures.aag.metaonesdk.activities.SignMessageActivity
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.Wallets
import ventures.aag.metaonesdk.models.api.WalletsAPIModel

@RunWith(RobolectricTestRunner::class)
class SigningJobsTest {
    /**
     * This PIN is set in setUp and typed for every accepted signing; tests that need a wrong PIN
     * type "000111".
     */
    private val pin = "135790"
    private val to = "0x1111111111111111111111111111111111111111"
    private val gson = Gson()

    private lateinit var manager: MetaOneSDKManager
    private lateinit var eth: Wallets.UserWallet

    /**
     * The order matters: withWallets needs the logged-in manager, and first throws
     * NoSuchElementException if no ETH wallet was created.
     */
    private fun setUp() {
        manager = Sdk.loggedIn()
        eth = Sdk.withWallets(manager, pin).first { it.currencySymbol == "ETH" }
    }

    /**
     * With Gson's default settings, map entries whose value is null are left out, so a null nonce
     * or prevTxId reaches the SDK as a missing field.
     */
    private fun json(vararg pairs: Pair<String, Any?>) = gson.toJson(mapOf(*pairs))

    /**
     * This forwards to Sdk.currencyTx with this test's ETH wallet and receiver, keeping the same
     * defaults.
     */
    private fun currencyTx(type: String, nonce: Long? = null, prevTxId: String? = null, gasPrice: String = "0.000000002") =
        Sdk.currencyTx(eth, to, type, nonce, prevTxId, gasPrice)

    /**
     * This builds a JSON-RPC 2.0 shaped event in which name and method carry the same value, and
     * the id is echoed back in the response.
     */
    private fun rpcEvent(id: String, method: String, obj: Any) = mapOf("id" to id, "jsonrpc" to "2.0", "name" to method, "method" to method, "object" to obj)

    /**
     * The same body serves the walletconnect and browser transaction types; event and
     * contractTxData both carry rpc id "7", which the walletconnect response echoes.
     */
    private fun eventTx(type: String) = json(
        "type" to type, "label" to "Confirm", "gasPrice" to "0x77359400", "gasLimit" to "0x5208", "nonce" to null,
        "data" to mapOf("data" to "0x", "from" to eth.address, "to" to to, "value" to "0x0", "gasPrice" to "0x77359400", "gasLimit" to "0x5208", "contractAddress" to to),
        "event" to rpcEvent("7", "eth_sendTransaction", mapOf("to" to to)), "contractTxData" to rpcEvent("7", "eth_sendTransaction", mapOf("to" to to)),
        "fromWalletId" to eth._id, "fromWalletAddress" to eth.address, "externalWalletId" to eth.externalWalletId, "chainId" to "11155111", "bip44" to "60")

    /**
     * A txid counts as recorded when any user's transactions on the server include one whose hash
     * equals it.
     */
    private fun recorded(txid: String) = Sdk.server.requests.isNotEmpty() &&
        Sdk.server.usersById.values.flatMap { it.transactions }.any { it.get("hash").asString == txid }

    @Test
    fun walletCreateTellsThePageAndTheListeners() {
        setUp()
        val created = mutableListOf<WalletsAPIModel.Wallet>()
        // The listener collects every wallet creation that the SDK reports to listeners.
        manager.addWalletCreateListener(object : WalletsAPIModel.OnWalletEventListener {
            override fun onWalletCreated(wallet: WalletsAPIModel.Wallet) { created.add(wallet) }
        })
        val event = Sdk.sign(manager, json("type" to "walletCreate", "label" to "New wallet",
            "data" to mapOf("name" to "Polygon", "currency" to mapOf("chainId" to "80002", "externalCurrencyId" to "966"))), pin, "m1SDKWalletCreate")
        // The event sends walletId as a string, and it is converted to a Long to match the wallet
        // service's ids.
        val walletId = event.getString("walletId").toLong()
        assertEquals(966L, WalletSdk.signedIn.wallets.first { it.walletId == walletId }.currency)
        // single() fails if the listener was called zero times or more than once.
        assertEquals(walletId, created.single().walletId)
    }

    @Test
    fun currencyTransactionSpeedUpAndCancelAreSignedAndRecorded() {
        setUp()
        val sent = Sdk.sign(manager, currencyTx("currencyTransactionSign"), pin, "m1SDKCurrencyTransaction")
        // A currency transaction's txid comes under "response", while a cancel puts it under
        // "result".
        val txid = sent.getJSONObject("response").getString("txid")
        assertTrue(recorded(txid))

        // The speed-up reuses nonce 0 with the first txid as prevTxId and raises the gas price
        // from 0.000000002 to 0.000000003, and it must produce a new txid.
        val faster = Sdk.sign(manager, currencyTx("currencyTransactionSpeedUp", nonce = 0, prevTxId = txid, gasPrice = "0.000000003"), pin, "m1SDKCurrencyTransactionSpeedUp")
        val fasterId = faster.getJSONObject("response").getString("txid")
        assertFalse(fasterId == txid)
        assertTrue(recorded(fasterId))

        // The cancel targets the sped-up transaction, with a fee of 0.000000004, above both
        // earlier gas prices.
        val cancel = Sdk.sign(manager, json("type" to "walletCurrencyTransactionCancel", "label" to "Cancel",
            "data" to mapOf("fromWalletId" to eth._id, "senderAddress" to eth.address, "chainId" to "11155111", "bip44" to "60",
                "txid" to fasterId, "transactionFee" to "0.000000004", "externalWalletId" to eth.externalWalletId,
                "parentWalletExternalId" to eth.externalWalletId, "parentWalletAddress" to eth.address)), pin, "m1SDKCancelTransaction")
        val cancelId = cancel.getJSONObject("result").getString("txid")
        assertTrue(recorded(cancelId))
        // The server records the cancel as a transaction of type "cancel".
        assertEquals("cancel", Sdk.server.usersById.values.flatMap { it.transactions }.first { it.get("hash").asString == cancelId }.get("type").asString)
    }

    @Test
    fun nftTransactionsOfBothStandardsAreSignedAndRecorded() {
        setUp()
        // Both NFT standards go through the same request type, with different instance ids, and
        // each is recorded by the server as type "nft".
        for ((standard, instance) in listOf("ERC721" to "7", "ERC1155" to "9")) {
            val event = Sdk.sign(manager, json("type" to "walletNFTTransactionSign", "label" to "Send NFT", "gasPrice" to "0.000000002", "gasLimit" to "100000",
                "data" to mapOf("walletId" to eth._id, "chainId" to "11155111", "bip44" to "60", "contractAddress" to "0x2222222222222222222222222222222222222222",
                    "senderAddress" to eth.address, "receiverAddress" to to, "instanceId" to instance, "type" to standard, "amount" to "1",
                    "externalWalletId" to eth.externalWalletId, "parentWalletExternalId" to eth.externalWalletId, "parentWalletAddress" to eth.address)),
                pin, "m1SDKNFTTransaction")
            val txid = event.getJSONObject("response").getString("txid")
            assertEquals("nft", Sdk.server.usersById.values.flatMap { it.transactions }.first { it.get("hash").asString == txid }.get("type").asString)
        }
    }

    @Test
    fun walletConnectAndBrowserTransactionsAreSentAndCanBeCancelled() {
        setUp()
        val wc = Sdk.sign(manager, eventTx("walletconnectTransactionSign"), pin, "m1SDKWalletConnectTransaction")
        // For walletconnect, the transaction hash comes back as the JSON-RPC result in
        // response.data.
        val txid = wc.getJSONObject("response").getJSONObject("data").getString("result")
        assertEquals("7", wc.getJSONObject("response").getJSONObject("data").getString("id"))
        assertTrue(recorded(txid))

        // The cancel names the request by its index in the walletconnect history together with its
        // txid; index 0 is the transaction just sent.
        val cancelled = Sdk.sign(manager, json("type" to "walletconnectTransactionCancel", "label" to "Cancel", "externalWalletId" to eth.externalWalletId!!.toLong(),
            "bip44" to "60", "chainId" to "11155111", "from" to eth.address,
            "data" to mapOf("walletId" to eth._id, "index" to 0, "transactionFee" to "0.000000004", "txId" to txid)), pin, "m1SDKCancelWalletConnectTransaction")
        assertTrue(cancelled.getBoolean("result"))
        val missing = Sdk.sign(manager, json("type" to "walletconnectTransactionCancel", "label" to "Cancel", "externalWalletId" to eth.externalWalletId!!.toLong(),
            "bip44" to "60", "chainId" to "11155111", "from" to eth.address,
            "data" to mapOf("walletId" to eth._id, "index" to 9, "transactionFee" to "0.000000004", "txId" to txid)), pin, "m1SDKCancelWalletConnectTransaction")
        assertFalse(missing.getBoolean("result")) // no such request in the history

        // The browser transaction returns signedTx in its data.
        val browser = Sdk.sign(manager, eventTx("browserTransactionSign"), pin, "m1SDKBrowserTransaction")
        assertNotNull(browser.getJSONObject("response").getJSONObject("data").getString("signedTx"))
        var accessId: String? = null
        // The browser cancel needs an accessId, which is read from the newest entry in the wallet
        // service's walletconnect history (offset 0, count 1); onError sets nothing, so a failed
        // lookup ends in await's "timed out".
        WalletService2.getInstance().getWalletConnectApiHistory(eth.externalWalletId!!.toLong(), 0, 1, object : com.cybavo.wallet.service.api.Callback<com.cybavo.wallet.service.wallet.results.GetApiHistoryResult> {
            override fun onError(error: Throwable?) {}
            override fun onResult(result: com.cybavo.wallet.service.wallet.results.GetApiHistoryResult) { accessId = result.apiHistoryItems[0].accessId }
        })
        Sdk.await { accessId != null }
        val browserCancel = Sdk.sign(manager, json("type" to "browserTransactionCancel", "label" to "Cancel", "externalWalletId" to eth.externalWalletId!!.toLong(),
            "data" to mapOf("walletId" to eth._id, "accessId" to accessId, "transactionFee" to "0.000000004")), pin, "m1SDKBrowserTransactionCancel")
        // A successful browser cancel returns a new transaction id that starts with 0x.
        assertTrue(browserCancel.getJSONObject("result").getString("txid").startsWith("0x"))
    }

    /**
     * The signature hex holds 65 bytes: bytes 0–31 are r, 32–63 are s and byte 64 is v. The key is
     * recovered from the message with the Ethereum signed-message prefix, and its address gets the
     * "0x" that Keys.getAddress leaves off.
     */
    private fun signer(signature: String, message: ByteArray): String {
        val bytes = Numeric.hexStringToByteArray(signature)
        val data = Sign.SignatureData(bytes[64], bytes.copyOfRange(0, 32), bytes.copyOfRange(32, 64))
        return "0x" + Keys.getAddress(Sign.signedPrefixedMessageToKey(message, data))
    }

    @Test
    fun messagesAreSignedByTheWalletsKeyAndNonEvmMessagesRefused() {
        setUp()
        // The page sends externalWalletId as a number, so it is converted to Long.
        val id = eth.externalWalletId!!.toLong()
        val personal = Sdk.sign(manager, json("type" to "walletconnectMessageSign", "label" to "Sign", "message" to "hello", "externalWalletId" to id,
            "event" to rpcEvent("3", "personal_sign", "hello")), pin, "m1SDKWalletConnectMessageSign")
        // Recovering the signer of "hello" proves that the wallet's own key made the signature.
        assertEquals(eth.address, signer(personal.getJSONObject("response").getJSONObject("data").getString("result"), "hello".toByteArray()))

        val typed = """{"types":{"EIP712Domain":[{"name":"name","type":"string"}],"Mail":[{"name":"contents","type":"string"}]},"primaryType":"Mail","domain":{"name":"Test"},"message":{"contents":"Hi"}}"""
        val typedEvent = Sdk.sign(manager, json("type" to "walletconnectMessageSign", "label" to "Sign", "message" to typed, "externalWalletId" to id,
            "event" to rpcEvent("4", "eth_signTypedData_v4", typed)), pin, "m1SDKWalletConnectMessageSign")
        // A typed-data signature is 65 bytes, which is 130 hex digits plus "0x", giving 132
        // characters.
        assertEquals(132, typedEvent.getJSONObject("response").getJSONObject("data").getString("result").length)

        // A browser message with networkType "evm" is signed like personal_sign.
        val browser = Sdk.sign(manager, json("type" to "browserMessageSign", "label" to "Sign", "externalWalletId" to id,
            "data" to mapOf("data" to "gm", "networkType" to "evm"), "event" to rpcEvent("5", "personal_sign", "gm")), pin, "m1SDKBrowserMessageSign")
        assertEquals(eth.address, signer(browser.getJSONObject("response").getJSONObject("data").getString("result"), "gm".toByteArray()))

        val solana = Sdk.sign(manager, json("type" to "browserSignSolanaTransaction", "label" to "Sign", "externalWalletId" to id, "walletAddress" to eth.address,
            "data" to mapOf("data" to "3Bxs4h24hBtQy9rw"), "event" to rpcEvent("6", "sol_signTransaction", mapOf<String, String>())), pin, "m1SDKBrowserSignSolanaTransaction")
        // Only a "signature" field is checked in the Solana response, and the whole JSON is the
        // failure message.
        assertTrue(solana.toString(), solana.toString().contains("signature"))

        // The same browser message with networkType "solana" is refused with error code "176"
        // instead of being signed.
        val refused = Sdk.sign(manager, json("type" to "browserMessageSign", "label" to "Sign", "externalWalletId" to id,
            "data" to mapOf("data" to "gm", "networkType" to "solana"), "event" to rpcEvent("8", "personal_sign", "gm")), pin, "m1SDKBrowserMessageSign")
        assertEquals("176", refused.getJSONObject("error").getString("code"))
    }

    @Test
    fun swapIsPreparedSentAndExecuted() {
        setUp()
        // toAsset is this map with symbol replaced by OAS, because plus with a pair overwrites an
        // existing key.
        val asset = mapOf("symbol" to "ETH", "contractAddress" to "", "address" to eth.address, "externalAddress" to eth.address, "bip44" to "60", "chainId" to "11155111", "amount" to "0.1")
        val event = Sdk.sign(manager, json("type" to "SwapTokensTransactionSign", "label" to "Swap", "detailsLabel" to "", "gasPrice" to "0.000000002", "gasLimit" to "21000",
            "fromWalletAddress" to eth.address, "swapData" to mapOf("fromAsset" to asset, "toAsset" to asset + ("symbol" to "OAS")),
            "data" to gson.fromJson(currencyTx("x"), Map::class.java)["data"]), pin, "m1SDKSwapTokensTransactionSign")
        assertTrue(event.getJSONObject("response").getString("txid").startsWith("0x"))
        // The swap is also executed on the server, through an encrypted POST.
        assertTrue(Sdk.server.requests.contains("POST /mdm/swap/execute [encrypted]"))
    }

    @Test
    fun backupChallengeAndPinValidation() {
        setUp()
        val challenge = mapOf("question" to "Pet?", "answer" to "Rex")
        // challenge2 and challenge3 copy challenge1 with the question replaced, giving three
        // questions that share the answer "Rex".
        val backup = Sdk.sign(manager, json("type" to "setupBackupChallenge", "label" to "Backup",
            "data" to mapOf("challenge1" to challenge, "challenge2" to challenge + ("question" to "City?"), "challenge3" to challenge + ("question" to "Food?"))),
            pin, "m1SDKSetupBackupChallenge")
        // After the backup challenge is set, the returned user state reports setSecurityQuestions.
        assertTrue(backup.getJSONObject("userState").getBoolean("setSecurityQuestions"))

        // validatePinCode echoes the page's request back under "request", so the page can match
        // the answer to its id.
        val valid = Sdk.sign(manager, json("type" to "validatePinCode", "label" to "PIN", "data" to mapOf("id" to "42", "type" to "export")), pin, "m1SDKPinConfirm")
        assertTrue(valid.getBoolean("result"))
        assertEquals("42", valid.getJSONObject("request").getString("id"))
    }

    @Test
    fun wrongPinsAreCountedUntilTheLimitAndBlacklistedAddressesRefused() {
        setUp()
        // Each wrong PIN opens a new screen, and the error counts down from 4 attempts left to 1
        // on the fourth wrong entry.
        for (left in 4 downTo 1) {
            val screen = Sdk.signOnScreen(manager, currencyTx("currencyTransactionSign"), "000111")
            // The wait ends once the text mentions "attempts", so a different error text shown
            // first is not mistaken for the count.
            Sdk.await { screen.findViewById<TextView>(R.id.errorTextView).text.isNotEmpty() && screen.findViewById<TextView>(R.id.errorTextView).text.contains("attempts") }
            assertEquals("Incorrect signature. $left attempts left", screen.findViewById<TextView>(R.id.errorTextView).text.toString())
        }
        // The fifth wrong PIN in a row no longer shows a count and returns exceeded.pin.limit
        // through the page event.
        val limit = Sdk.sign(manager, currencyTx("currencyTransactionSign"), "000111", "m1SDKCurrencyTransaction")
        assertEquals("exceeded.pin.limit", limit.getJSONObject("error").getString("responseCode"))

        // blackList is shared static state, so the address is removed in finally even when the
        // assertion fails.
        WalletService2.blackList.add(to)
        try {
            val refused = Sdk.sign(manager, currencyTx("currencyTransactionSign"), pin, "m1SDKCurrencyTransaction")
            assertEquals("wallets.insecure_addresses", refused.getJSONObject("error").getString("responseCode"))
        } finally {
            WalletService2.blackList.remove(to)
        }
    }

    @Test
    fun signMessageScreenSignsWithTheWalletsKey() {
        setUp()
        // This request opens SignMessageActivity, which reports the signature in a toast instead
        // of a page event.
        val screen = Sdk.signOnScreen(manager, json("type" to "signMessage", "id" to 1, "externalWalletId" to eth.externalWalletId, "url" to "https://dapp.example",
            "object" to mapOf("data" to "Welcome")), pin)
        assertEquals(SignMessageActivity::class.java, screen.javaClass)
        Sdk.await { ShadowToast.getTextOfLatestToast()?.startsWith("Message signed - ") == true }
        // The toast text after "Message signed - " is the signature hex that is passed to signer.
        val signature = ShadowToast.getTextOfLatestToast().removePrefix("Message signed - ")
        assertEquals(eth.address, signer(signature, "Welcome".toByteArray()))
    }

    @Test
    fun signMessageScreenKeepsWrongPinsOnScreenUntilTheLimit() {
        setUp()
        var event: String? = null
        // The subscription comes before the screen opens, so the final error event is not missed.
        AppState.m1WebViewEventPublisher.subscribe("m1SDKMessage") { event = it }
        val screen = Sdk.signOnScreen(manager, json("type" to "signMessage", "id" to 2, "externalWalletId" to eth.externalWalletId, "url" to "https://dapp.example",
            "object" to mapOf("data" to "Welcome")), "000111")
        val error = screen.findViewById<TextView>(R.id.errorTextView)
        // The first three wrong PINs stay on the same screen, each showing "Incorrect signature",
        // and the screen does not finish.
        for (attempt in 1..3) {
            if (attempt > 1) Sdk.typePin(screen, "000111")
            Sdk.await { error.visibility == android.view.View.VISIBLE }
            assertEquals("Incorrect signature", error.text.toString())
            assertFalse(screen.isFinishing)
        }
        // The fourth wrong PIN sends an m1SDKMessage event with responseCode "139".
        Sdk.typePin(screen, "000111")
        AppState.m1WebViewEventPublisher.unsubscribe("m1SDKMessage")
        assertEquals("139", JSONObject(event!!).getJSONObject("error").getString("responseCode"))
    }

    @Test
    fun resetSignatureVerifiesTheAnswersAndSetsTheNewPin() {
        setUp()
        val c1 = BackupChallenge("Pet?", "Rex"); val c2 = BackupChallenge("City?", "Oslo"); val c3 = BackupChallenge("Food?", "Rice")
        // The backup challenges are set directly in the wallet service, so the reset below has
        // answers to check against.
        Auth.getInstance().setupBackupChallenge(pin, c1, c2, c3, Callbacks.ignore())
        var verified: String? = null
        AppState.m1WebViewEventPublisher.subscribe("m1SDKResetSignature") { verified = it }
        // Only the third answer is wrong; verified is cleared before each request, so await waits
        // for the new event, and attemptsLeft goes 2, 1, 0.
        for (left in 2 downTo 0) { // wrong answers count down to no attempt left
            verified = null
            manager.createSigning(json("type" to "resetSignature", "data" to mapOf("challenge1" to c1, "challenge2" to c2, "challenge3" to BackupChallenge("Food?", "Soup"))))
            Sdk.await { verified != null }
            assertEquals(left, JSONObject(verified!!).getInt("attemptsLeft"))
        }
        verified = null
        // With all three answers right, the event reports verifiedSecurityAnswers and
        // ResetSignatureActivity is started.
        manager.createSigning(json("type" to "resetSignature", "data" to mapOf("challenge1" to c1, "challenge2" to c2, "challenge3" to c3)))
        Sdk.await { verified != null }
        assertTrue(verified!!.contains("\"verifiedSecurityAnswers\":true"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ResetSignatureActivity::class.java.name, intent.component!!.className)
        // The controller is kept so the activity can be recreated partway through the flow.
        val controller = Robolectric.buildActivity(ResetSignatureActivity::class.java, intent).setup()
        // The first entry of the new PIN moves the screen to its confirm step.
        Sdk.typePin(controller.get(), "246801")
        controller.recreate() // e.g. turned, on the confirm step
        val screen = controller.get()
        // Back returns to the set step instead of closing the screen; the PIN is then typed twice,
        // once to set it and once to confirm it.
        screen.onBackPressed() // back to the set step
        assertFalse(screen.isFinishing)
        Sdk.typePin(screen, "246801")
        Sdk.typePin(screen, "246801")
        // The reset is complete once the wallet service holds the new PIN.
        Sdk.await { WalletSdk.signedIn.pin == "246801" }
        var oldPin: Throwable? = null
        Auth.getInstance().validatePinCode(pin, object : com.cybavo.wallet.service.api.Callback<com.cybavo.wallet.service.auth.results.ValidatePinCodeResult> {
            override fun onError(error: Throwable) { oldPin = error }
            override fun onResult(result: com.cybavo.wallet.service.auth.results.ValidatePinCodeResult) {}
        })
        // The old PIN is now refused, with a message that begins with code 135, the number whose
        // translation ScreensTest reads as "Incorrect signature".
        Sdk.await { oldPin != null }
        assertTrue(oldPin!!.message!!.startsWith("(135)"))
    }

    @Test
    fun sendTransactionEndsInTheCallersCallback() {
        setUp()
        val done = Sdk.Result<Boolean>()
        // The amount "0.25" and the description "for lunch" are the values later found on the
        // server's transaction record.
        manager.sendTransaction(eth, to, "0.25", "for lunch", null, null, done)
        Sdk.await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The test builds the confirmation screen from the intent that sendTransaction started,
        // and typing the PIN there completes the caller's callback.
        val screen = Robolectric.buildActivity(ventures.aag.metaonesdk.activities.ConfirmTransactionActivity::class.java, intent).setup().get()
        Sdk.typePin(screen, pin)
        Sdk.await { done.done }
        assertTrue(done.get())
        // desc may be a JSON null, so takeIf skips those entries before asString is read.
        val tx = Sdk.server.usersById.values.flatMap { it.transactions }.first { it.get("desc")?.takeIf { d -> !d.isJsonNull }?.asString == "for lunch" }
        assertEquals("0.25", tx.get("amount").asString)
        assertEquals("21000", tx.getAsJsonObject("fee").get("gasLimit").asString) // from the server's gas data
    }

    @Test
    fun signCustomTransactionTellsItsCallback() {
        setUp()
        val done = Sdk.Result<Boolean>()
        // An eth_sendTransaction request whose call data is four bytes long, from a page at
        // dapp.example.
        val request = json("id" to "11", "jsonrpc" to "2.0", "name" to "eth_sendTransaction", "method" to "eth_sendTransaction", "url" to "https://dapp.example/mint",
            "object" to mapOf("from" to eth.address, "to" to to, "data" to "0xa0712d68", "value" to "0x0"))
        manager.signCustomTransaction(eth, request, "mint", done)
        Sdk.await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(ventures.aag.metaonesdk.activities.ConfirmTransactionActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        Sdk.typePin(screen, pin)
        Sdk.await { done.done }
        assertTrue(done.get())
        val tx = Sdk.server.usersById.values.flatMap { it.transactions }.first { it.get("type").asString == "contract" && it.get("sourceUrl").asString == "dapp.example" }
        // the estimate counts the call's data: 4 bytes that aren't zero on the contract base of 150000
        assertEquals("150064", tx.getAsJsonObject("fee").get("gasLimit").asString)
    }
}

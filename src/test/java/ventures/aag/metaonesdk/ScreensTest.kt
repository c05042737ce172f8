/*
 * Robolectric tests that the SDK's resources and screens can be reached from the sample host app.
 * The tests check four things: the sample app's resource ids match the SDK's, each SDK activity
 * builds through its whole lifecycle from an intent that carries the extras it reads, the listed
 * layouts hold the views their code looks up, and translations load from the bundled asset. setUp
 * runs Sdk.host before every test, so the shared backend server is running and AppState.context
 * points at the test application.
 */
package ventures.aag.metaonesdk

import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ventures.aag.metaonesdk.activities.BrowserActivity
import ventures.aag.metaonesdk.activities.ConfirmTransactionActivity
import ventures.aag.metaonesdk.activities.CreateSignatureActivity
import ventures.aag.metaonesdk.activities.ResetSignatureActivity
import ventures.aag.metaonesdk.activities.SignMessageActivity
import ventures.aag.metaonesdk.activities.VerifyEmailActivity
import ventures.aag.metaonesdk.activities.WalletActivity
import ventures.aag.metaonesdk.components.button.M1Button
import ventures.aag.metaonesdk.repository.AppRepository
import com.example.metaonetest.R as SampleR

/**
 * The Robolectric runner supplies an application, resources and a main looper without a device.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Before
    fun setUp() {
        // everySdkScreenOpens dereferences AppState.context with !!, so it would throw a
        // NullPointerException if this call had not set the context.
        Sdk.host()
    }

    @Test
    fun sampleIdsPointAtTheirResources() {
        val res = RuntimeEnvironment.getApplication().resources
        // If an id is equal in both R classes, a lookup through either class reaches the same
        // resource.
        assertEquals(R.layout.activity_library_call, SampleR.layout.activity_library_call)
        assertEquals(R.layout.activity_login, SampleR.layout.activity_login)
        assertEquals(R.id.btnSendTx, SampleR.id.btnSendTx)
        // getResourceEntryName gives only the entry part of the name, with no package or type,
        // such as "btnGetWallet".
        assertEquals("btnGetWallet", res.getResourceEntryName(SampleR.id.btnGetWallet))
        assertEquals("MetaOne Test", res.getString(SampleR.string.app_name))
        // getResourceName gives the full "package:type/entry" form, and a style named with dots
        // appears in R with underscores, as in Theme_MetaoneTest.
        assertEquals("com.example.metaonetest:style/Theme.MetaoneTest", res.getResourceName(SampleR.style.Theme_MetaoneTest))
    }

    @Test
    fun everySdkScreenOpens() {
        // The environment is set and the entry script is loaded once, before the loop, so every
        // activity below is created after both steps.
        SDKConfigProvider.SDK_ENVIRONMENT = "test"
        ventures.aag.metaonesdk.helpers.EntryScriptWeb3.loadScriptWeb3()
        // One minimal signing payload is shared by the three screens that read
        // SIGNING_ACTION_DATA, and its description is an explicit JSON null.
        val signing = """{"type":"walletCreate","label":"Create","description":null}"""
        // VerifyEmailActivity gets a token, an expiry 60_000 ms (one minute) after now, and a
        // pending e-mail instead of a signing payload.
        val screens = listOf(
            Intent().setClass(AppState.context!!, WalletActivity::class.java),
            Intent().setClass(AppState.context!!, CreateSignatureActivity::class.java),
            Intent().setClass(AppState.context!!, BrowserActivity::class.java),
            Intent().setClass(AppState.context!!, ConfirmTransactionActivity::class.java).putExtra("SIGNING_ACTION_DATA", signing),
            Intent().setClass(AppState.context!!, SignMessageActivity::class.java).putExtra("SIGNING_ACTION_DATA", signing),
            Intent().setClass(AppState.context!!, ResetSignatureActivity::class.java).putExtra("SIGNING_ACTION_DATA", signing),
            Intent().setClass(AppState.context!!, VerifyEmailActivity::class.java).putExtra("STORED_TOKEN", "t")
                .putExtra("EXPIRES_AT", System.currentTimeMillis() + 60_000).putExtra("PENDING_EMAIL", "a@b.c"),
        )
        for (intent in screens) {
            // The intents name different activity classes, so the class is recovered from the
            // component name and given an unchecked cast; setup() drives create, start, resume and
            // visible.
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
            // The class name is the failure message, so a screen that fails to build a content
            // frame is named in the report.
            assertTrue(intent.component!!.className, activity.window.decorView.findViewById<android.view.View>(android.R.id.content) != null)
        }
    }

    @Test
    fun layoutsThatViewsInflateHoldTheirViews() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        // Each layout maps to ids that the code inflating it looks up, and only a sample is
        // checked: key0 and key9 stand for the ten keypad keys, and pin_1 and pin_6 stand for the
        // six PIN dots.
        val expected = mapOf(
            R.layout.toast to listOf(R.id.toast_close, R.id.toast_icon, R.id.toast_message, R.id.toast_message_bg),
            R.layout.button to listOf(R.id.button_label, R.id.button_progress_bar),
            R.layout.bottom_sheet_dialog to listOf(R.id.close_btn, R.id.contentContainer, R.id.drag_indicator, R.id.footerContainer, R.id.headerContainer),
            R.layout.header_view to listOf(R.id.header_left_placeholder, R.id.header_center_placeholder, R.id.header_right_placeholder),
            R.layout.virtual_keyboard_view to listOf(R.id.key0, R.id.key9, R.id.left_btn, R.id.right_btn),
            R.layout.bullet_point to listOf(R.id.pin_1, R.id.pin_6),
            R.layout.search_input to listOf(R.id.input_edit_text, R.id.left_btn),
            R.layout.wallet_list_item to listOf(R.id.network_icon, R.id.name, R.id.address, R.id.amount, R.id.check),
            R.layout.go_back_arrow_button to listOf(R.id.arrow_left_button),
        )
        for ((layout, ids) in expected) {
            // With attachToRoot true, inflate returns the FrameLayout parent, so findViewById
            // searches the inflated subtree under it.
            val root = inflater.inflate(layout, FrameLayout(RuntimeEnvironment.getApplication()), true)
            // The resource entry name is the message, so a missing view is reported by its id
            // name.
            for (id in ids) assertNotNull(RuntimeEnvironment.getApplication().resources.getResourceEntryName(id), root.findViewById(id))
        }
        // a button's text is a string resource, a plain string or none
        val plain = M1Button(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Pay").build())
        // A plain string given for the text attribute ends up as the label's text.
        assertEquals("Pay", plain.findViewById<android.widget.TextView>(R.id.button_label).text.toString())
        // No assertion follows, so this case passes as long as building a button with no
        // attributes does not throw.
        M1Button(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
    }

    @Test
    fun translationsComeFromTheBundledAsset() {
        // getTranslations returns one JSON string keyed by locale, and each locale holds flat
        // dotted keys.
        val english = JSONObject(AppRepository.getTranslations()).getJSONObject("en-US")
        assertEquals("Confirm transaction", english.getString("ConfirmationView.confirm_transaction"))
        // AppState.getTranslation looks up the same dotted key form, here an error message keyed
        // by its number.
        assertEquals("Incorrect signature", AppState.getTranslation("errorMessages.error_msg_135"))
    }
}

/*
 * Checks SDK rules that need an Android context but no login. These cover session status against
 * token expiry, keychain entries kept apart per user and service, merging downloaded translations
 * over bundled ones, unit conversion, defaults for errors without a message, and PIN complexity
 * codes. Sdk.host() runs before each test.
 */
package ventures.aag.metaonesdk

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ventures.aag.metaonesdk.fragments.SetSignatureFragment
import ventures.aag.metaonesdk.helpers.NumberHelper
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.Keychain
import ventures.aag.metaonesdk.helpers.currentTimeUnix
import ventures.aag.metaonesdk.models.SessionActivityStatus
import ventures.aag.metaonesdk.models.api.AuthApiModel
import ventures.aag.metaonesdk.services.StorageService

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun setUp() {
        Sdk.host()
    }

    @Test
    fun sessionIsActiveOnlyMoreThan30SecondsBeforeExpiry() {
        StorageService.logout()
        assertEquals(SessionActivityStatus.UNAUTHORISED, StorageService.sessionActivityStatus)
        // 32: a second's margin, as the encrypted store may be slow and the clock may turn a second before the status is read
        StorageService.initNewSession(AuthApiModel.AuthResponse("access", currentTimeUnix() + 32, "id", "refresh", null, null))
        assertEquals(SessionActivityStatus.ACTIVE, StorageService.sessionActivityStatus)
        // Exactly 30 s before expiry already counts as EXPIRED, so a session is ACTIVE only with
        // more than 30 s left. The access token is still stored while the session is expired.
        StorageService.initNewSession(AuthApiModel.AuthResponse("access", currentTimeUnix() + 30, "id", "refresh", null, null))
        assertEquals(SessionActivityStatus.EXPIRED, StorageService.sessionActivityStatus)
        assertEquals("access", StorageService.accessToken)
        // Logging out clears the session, so the status returns to UNAUTHORISED.
        StorageService.logout()
        assertEquals(SessionActivityStatus.UNAUTHORISED, StorageService.sessionActivityStatus)
    }

    @Test
    fun keychainKeepsEachPasswordApart() {
        Keychain.setGenericPassword("first-user", "first password", "first-service")
        Keychain.setGenericPassword("second-user", "second password", "second-service")
        // Each password is read back by its own user and service pair, so the second write does
        // not overwrite the first.
        assertEquals("first password", Keychain.getGenericPassword("first-user", "first-service"))
        assertEquals("second password", Keychain.getGenericPassword("second-user", "second-service"))
    }

    @Test
    fun downloadedTranslationsMissingALanguageKeepItsBundledTexts() {
        // The download carries only en-US. Its text replaces the bundled one, while vi-VN keeps
        // its bundled text.
        AppRepository.setTranslations("""{"en-US":{"ConfirmationView.confirm_transaction":"Confirm it"}}""")
        val stored = JSONObject(AppRepository.getTranslations())
        assertEquals("Confirm it", stored.getJSONObject("en-US").getString("ConfirmationView.confirm_transaction"))
        assertEquals("Xác nhận giao dịch", stored.getJSONObject("vi-VN").getString("ConfirmationView.confirm_transaction"))
    }

    @Test
    fun unitConversionsAndErrorsWithoutAMessage() {
        // One ether is 10^9 gwei, which gives "1000000000". Converting between equal units returns
        // the input unchanged.
        assertEquals("1000000000", NumberHelper.ethConverter("1", "ether", "gwei"))
        assertEquals("5", NumberHelper.ethConverter("5", "gwei", "gwei"))
        // Both a Throwable without a message and null map to the code "unknown.error".
        assertEquals("unknown.error", ErrorResponse.fromThrowable(Throwable()).responseCode)
        assertEquals("unknown.error", ErrorResponse.fromThrowable(null).responseCode)
    }

    @Test
    fun pinComplexityRules() {
        val fragment = SetSignatureFragment()
        // 135790, the PIN the other tests sign with, scores 0. Each of the other cases expects one
        // of the codes 1, 2 or 3.
        assertEquals(0, fragment.validatePinComplexity("135790"))
        assertEquals(1, fragment.validatePinComplexity("121212"))
        assertEquals(2, fragment.validatePinComplexity("901239"))
        assertEquals(2, fragment.validatePinComplexity("986541"))
        assertEquals(3, fragment.validatePinComplexity("757779"))
    }
}

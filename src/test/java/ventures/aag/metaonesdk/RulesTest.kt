package ventures.aag.metaonesdk

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ventures.aag.metaonesdk.fragments.SetSignatureFragment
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
        StorageService.initNewSession(AuthApiModel.AuthResponse("access", currentTimeUnix() + 30, "id", "refresh", null, null))
        assertEquals(SessionActivityStatus.EXPIRED, StorageService.sessionActivityStatus)
        assertEquals("access", StorageService.accessToken)
        StorageService.logout()
        assertEquals(SessionActivityStatus.UNAUTHORISED, StorageService.sessionActivityStatus)
    }

    @Test
    fun pinComplexityRules() {
        val fragment = SetSignatureFragment()
        assertEquals(0, fragment.validatePinComplexity("135790"))
        assertEquals(1, fragment.validatePinComplexity("121212"))
        assertEquals(2, fragment.validatePinComplexity("901239"))
        assertEquals(2, fragment.validatePinComplexity("986541"))
        assertEquals(3, fragment.validatePinComplexity("757779"))
    }
}

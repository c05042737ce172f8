/*
 * Bundles session data for a web view; every field is nullable, so a partly known session can
 * still be built.
 */
package ventures.aag.metaonesdk.models

import ventures.aag.metaonesdk.models.api.UserApiModel

sealed class WebView {
    data class WebViewSessionData(
        val accessToken: String?,
        val expireAt: String?,
        val userState: User.UserState?,
        val userProfile: UserApiModel.GetProfileResponse?,
        val deviceId: String?,
        val deviceUniqueID: String?,
        val realm: String?,
        val colors: M1Color.ColorsScheme?
    )
}

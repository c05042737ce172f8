/*
 * Request and response shapes for an SSO flow: asking for a code by login, logging in or linking
 * with a realm and token, and renewing tokens.
 */
package ventures.aag.metaonesdk.models.api

/**
 * None of the nested classes extend this sealed class; it only groups them under one name.
 */
sealed class AuthApiModel {
    data class SSOGetCodeRequest(
        val login: String
    )

    data class SSOGetCodeResponse(
        val expireAt: Long
    )

    /**
     * cUrl and cCode are nullable, so callers must handle responses without them.
     */
    data class AuthResponse(
        val accessToken: String,
        val expireAt: Long,
        val idToken: String,
        val refreshToken: String,
        val cUrl: String?,
        val cCode: String?
    )

    data class SSOLoginRequest(
        val realm: String,
        val token: String
    )

    data class SSOLinkRequest(
        val realm: String,
        val token: String,
        val code: String
    )

    data class RefreshRequest(
        val accessToken: String,
        val refreshToken: String
    )

}

/*
 * Declares Retrofit POST routes for logout, token refresh, and SSO sign-in, code fetching and
 * linking; each method returns an unexecuted Call that the caller must execute or enqueue.
 */
package ventures.aag.metaonesdk.api.auth

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.AuthApiModel

//Routes for authorisation of the SDK
interface Auth {
    /**
     * Sends no request body.
     */
    @POST("auth/logout")
    fun logout(): Call<Response>

   @POST("auth/refreshtoken")
   fun refresh(@Body request: AuthApiModel.RefreshRequest): Call<AuthApiModel.AuthResponse>

    @POST("sso/signin")
    fun ssoLogin(@Body request: AuthApiModel.SSOLoginRequest):  Call<AuthApiModel.AuthResponse>

    @POST("sso/getcode")
    fun ssoGetCode(@Body request: AuthApiModel.SSOGetCodeRequest): Call<AuthApiModel.SSOGetCodeResponse>

    /**
     * Returns the same AuthResponse type as refresh and ssoLogin.
     */
    @POST("sso/link")
    fun ssoLink(@Body request: AuthApiModel.SSOLinkRequest): Call<AuthApiModel.AuthResponse>
}

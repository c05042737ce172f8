/*
 * Retrofit calls for the user's profile and settings, plus two GETs that fetch app config and
 * translations from a URL the caller supplies.
 */
package ventures.aag.metaonesdk.api.user

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.UserApiModel

interface User {
    @GET("user/profile")
    fun getProfile(): Call<UserApiModel.GetProfileResponse>

    @GET
    fun getAppConfig(
        @Url configUrl: String,
    ): Call<UserApiModel.AppConfigResponse>

    @GET
    fun getTranslations(
        @Url translationsUrl: String,
    ): Call<Any>

    @GET("user/settings")
    fun getUserSettings(): Call<UserApiModel.GetUserSettingsResponse>

    @POST("user/settings")
    fun updateUserSettings(
        @Body request: UserApiModel.UpdateUserSettingsRequest,
    ): Call<Response>
}

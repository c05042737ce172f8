/*
 * Groups the JSON shapes for the user profile, app configuration and user settings exchanges under
 * one sealed parent. Fields that may be absent from a payload are nullable. The app configuration
 * response turns itself into a config object by a Gson round trip. Settings is shared by both the
 * settings read and the settings update message.
 */
package ventures.aag.metaonesdk.models.api

import com.google.gson.Gson
import unnamed.AppConfig
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.models.User

sealed class UserApiModel
{
    data class GetProfileResponse(val profile: User.Profile
                                , val ackTnC: Number?
                                , val ackPrivacy: Number?
                                , val hasPwd: Boolean?
                                , val referralCode: String?
                                , val referencedBy: String?
    )

    data class AppConfigResponse(val title: String
                               , val iOS: AppConfig.PlatformConfig
                               , val android: AppConfig.PlatformConfig
                               , val nftCampaigns: List<AppConfig.NftCampaign>
                               , val urls: AppConfig.Urls
                               , val supportedNetwork: AppConfig.SupportedNetwork
                               , val publicRpcUrls: Map<String, List<String>>
                               , val facets: List<AppConfig.FacetData>
                               , val currencies: List<AppConfig.CurrencyData>
                               , val pub: String
                               , val colorsScheme: M1Color.ColorsScheme?
    )
    {
        fun toAppConfig(): AppConfig.Config {
            // Serializes this response to JSON, then parses that JSON as AppConfig.Config, so
            // fields carry over by their serialized names and any unmatched field is dropped.
            return Gson().fromJson(Gson().toJson(this), AppConfig.Config::class.java)
        }
    }

    // advMode defaults to null, so settings built with only a currency leave it unset.
    data class Settings(val currency: String
                      , val advMode: Boolean?= null
    )
    data class GetUserSettingsResponse(val settings: Settings)
    data class UpdateUserSettingsRequest(val settings: Settings)
}

/*
 * Groups the SDK's user-side calls in one singleton: app configuration, translations, profile,
 * user state and the fiat currency setting. getAppConfig fires two config requests at once, and
 * whichever answer lands second triggers mergeConfig, which overlays the client config on the base
 * config, saves it and starts the translations download. The other methods each delegate one call
 * and hand the result to a small callback class that stores or reshapes it before the caller's
 * callback runs. The Auth instance used for user state is fetched once and kept in mAuth.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.Auth
import unnamed.AppConfig
import unnamed.M1Callback
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.User
import ventures.aag.metaonesdk.models.api.UserApiModel.AppConfigResponse
import ventures.aag.metaonesdk.models.api.UserApiModel.GetProfileResponse
import ventures.aag.metaonesdk.models.api.UserApiModel.Settings
import ventures.aag.metaonesdk.models.api.UserApiModel.UpdateUserSettingsRequest
import ventures.aag.metaonesdk.repository.AppRepository

object UserService {
    /**
     * Public and mutable, so an instance assigned here is used by getAuth instead of
     * Auth.getInstance().
     */
    var mAuth: Auth? = null
    private fun getAuth(): Auth? {
        if (mAuth == null) {
            mAuth = Auth.getInstance()
        }

        return mAuth
    }

    /**
     * Runs after each config response but returns early until both are present, so only the second
     * arrival merges; each client value replaces the base value only when it is non-null.
     */
    private fun mergeConfig(
        baseConfig: AppConfig.Config?,
        clientConfigResponse: AppConfigResponse?,
        callback: M1EnqueueCallback<AppConfigResponse>? = null
    ) {
        if (baseConfig === null || clientConfigResponse === null) {
            return
        }

        val config = clientConfigResponse.toAppConfig()
        // Version and platform are always set by the SDK, whatever either config says.
        baseConfig.version = SDKConfigProvider.CLIENT_VERSION
        baseConfig.platform = "android"
        baseConfig.title = config?.title ?: baseConfig.title

        // If the base config has no android block, the client's android settings are dropped.
        baseConfig.android?.let {
            it.primaryTab = config?.android?.primaryTab ?: it.primaryTab
            it.all = config?.android?.all ?: it.all
            it.wallets = config?.android?.wallets ?: it.wallets
            it.nfts = config?.android?.nfts ?: it.nfts
            it.currencies = config?.android?.currencies ?: it.currencies
            it.transactions = config?.android?.transactions ?: it.transactions
            it.fiatOnRamp = config?.android?.fiatOnRamp ?: it.fiatOnRamp
            it.fiatOffRamp = config?.android?.fiatOffRamp ?: it.fiatOffRamp
            it.appStore = config?.android?.appStore ?: it.appStore
            it.swap = config?.android?.swap ?: it.swap
            it.walletConnect = config?.android?.walletConnect ?: it.walletConnect
            it.search = config?.android?.search ?: it.search
            it.profile = config?.android?.profile ?: it.profile
        }

        // Client networks take autoCreate/enabled from the client config, the rest from the matching base network
        baseConfig.supportedNetwork?.let {
            // Example: base mainnet chainIds [1, 56] and client [56, 137] give base 56 with client
            // autoCreate/enabled, then client 137 as is; base chain 1 is dropped, and a null
            // client list keeps the base list.
            it.mainnet = config?.supportedNetwork?.mainnet?.map { network ->
                val item = it.mainnet.find { n -> n.chainId == network.chainId }
                item?.copy(
                    autoCreate = network.autoCreate,
                    enabled = network.enabled
                ) ?: network
            }?.toTypedArray() ?: it.mainnet
            it.testnet = config?.supportedNetwork?.testnet?.map { network ->
                val item = it.testnet.find { n -> n.chainId == network.chainId }
                item?.copy(
                    autoCreate = network.autoCreate,
                    enabled = network.enabled
                ) ?: network
            }?.toTypedArray() ?: it.testnet
        }

        baseConfig.urls = config?.urls ?: baseConfig.urls
        baseConfig.colorsScheme = config?.colorsScheme ?: baseConfig.colorsScheme
        baseConfig.pub = config?.pub ?: baseConfig.pub

        if (baseConfig.colorsScheme !== null) {
            AppRepository.setColorsScheme(baseConfig.colorsScheme!!)
        }

        // The saved config is the merged base object, not the client response.
        AppRepository.setAppConfig(baseConfig)

        // Started without a callback, so a failed download never reaches the getAppConfig caller.
        if (baseConfig.urls?.translations != null) {
            getTranslations(baseConfig.urls?.translations!!)
        }

        // The caller receives the raw client response rather than the merged config.
        callback?.onSuccess(clientConfigResponse)
    }

    fun getAppConfig(callback: M1EnqueueCallback<AppConfigResponse>? = null) {
        var baseConfig: AppConfig.Config? = null
        var clientConfigResponse: AppConfigResponse? = null

        // Both requests run in parallel; the merge only happens once both results are present
        fun getConfig(isBaseConfig: Boolean) {
            ApiClient.user.getAppConfig(
                if (isBaseConfig) ConfigProvider.SDK_BASE_CONFIG_URL else SDKConfigProvider.SDK_CONFIG_URL
            ).enqueue(M1Callback(object : M1EnqueueCallback<AppConfigResponse>() {
                override fun onError(body: ErrorResponse) {
                    callback?.onError(body)
                }

                override fun onFailure(message: String) {
                    callback?.onFailure(message)
                }

                override fun onSuccess(response: AppConfigResponse) {
                    if (isBaseConfig) {
                        baseConfig = response.toAppConfig()
                    } else {
                        clientConfigResponse = response
                    }

                    mergeConfig(baseConfig, clientConfigResponse, callback)
                }

            }))
        }

        // Start order does not decide which response arrives first; mergeConfig handles either
        // order.
        getConfig(isBaseConfig = true)
        getConfig(isBaseConfig = false)
    }

    private fun getTranslations(url: String, callback: M1EnqueueCallback<Boolean>? = null) {
        ApiClient.user.getTranslations(url).enqueue(M1Callback(
            GetTranslationsCallback(callback)
        ))
    }

    fun getProfile(callback: M1EnqueueCallback<GetProfileResponse>? = null) {
        ApiClient.user.getProfile().enqueue(M1Callback(GetProfileCallback(callback)))
    }

    fun getUserState(callback: Callback<User.UserState>?) {
        // When no Auth instance is available nothing is called and the callback is never invoked.
        getAuth()?.getUserState(GetUserStateResultCallback(callback))
    }

    fun getUserCurrency(callback: M1EnqueueCallback<String>? = null) {
        ApiClient.user.getUserSettings().enqueue(M1Callback(
            GetUserCurrencyCallback(callback)
        ))
    }

    fun setUserCurrency(fiat: String, callback: M1EnqueueCallback<Boolean>? = null) {
        val settings = Settings(fiat)
        val request = UpdateUserSettingsRequest(settings)

        // Uses the plain Retrofit callback directly instead of wrapping it in M1Callback.
        ApiClient.user.updateUserSettings(request).enqueue(
            SetUserCurrencyCallback(callback)
        )
    }
}

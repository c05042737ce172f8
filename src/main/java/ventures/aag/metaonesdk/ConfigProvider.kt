package ventures.aag.metaonesdk

class ConfigProvider {

    companion object {

        val API_BASE_URL: String
            get() = when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://ws-test.wallet-sdk.example/"
                "test" -> "https://ws-test.wallet-sdk.example/"
                "stage" -> "https://ws-stage.wallet-sdk.example/"
                "prod" -> "https://ws.wallet-sdk.example/"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }

        val WEB_SDK_URL: String
            get() = when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://wallet-web-dev.wallet-sdk.example/spp/wallets"
                "test" -> "https://wallet-web-test.wallet-sdk.example/spp/wallets"
                "stage" -> "https://wallet-web-stage.wallet-sdk.example/spp/wallets"
                "prod" -> "https://sdkweb.wallet-sdk.example/spp/wallets"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }

        val SDK_BASE_CONFIG_URL: String
            get() = when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://static.wallet-sdk.example/sdk/sdkconfig-test.json"
                "test" -> "https://static.wallet-sdk.example/sdk/sdkconfig-test.json"
                "stage" -> "https://static.wallet-sdk.example/sdk/sdkconfig-stage.json"
                "prod" -> "https://static.wallet-sdk.example/sdk/sdkconfig-prod.json"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }
    }

}

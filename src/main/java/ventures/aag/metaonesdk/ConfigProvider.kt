/*
 * Derives the API, wallet page and base config URLs from SDKConfigProvider.SDK_ENVIRONMENT, or
 * from the local server property when that is set. Each value is a getter, so it is recomputed on
 * every read and follows later changes to the environment or the system property. When no local
 * server is set, an environment other than dev, test, stage or prod throws
 * IllegalArgumentException on read, and that includes the empty default.
 */
package ventures.aag.metaonesdk

class ConfigProvider {

    companion object {
        /**
         * The one local setting: a base URL such as "http://127.0.0.1:8080/" in the system property
         * metaone.localServer points the API, the wallet page and the base config at that server.
         * Unset, the environment decides as below.
         */
        private val LOCAL_SERVER: String?
            get() = System.getProperty("metaone.localServer")

        /**
         * dev and test resolve to the same API host.
         */
        val API_BASE_URL: String
            get() = LOCAL_SERVER ?: when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://ws-test.wallet-sdk.example/"
                "test" -> "https://ws-test.wallet-sdk.example/"
                "stage" -> "https://ws-stage.wallet-sdk.example/"
                "prod" -> "https://ws.wallet-sdk.example/"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }

        val WEB_SDK_URL: String
            get() = LOCAL_SERVER?.plus("spp/wallets") ?: when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://wallet-web-dev.wallet-sdk.example/spp/wallets"
                "test" -> "https://wallet-web-test.wallet-sdk.example/spp/wallets"
                "stage" -> "https://wallet-web-stage.wallet-sdk.example/spp/wallets"
                "prod" -> "https://sdkweb.wallet-sdk.example/spp/wallets"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }

        /**
         * dev and test both use the test config file, while a local server serves one
         * sdkconfig.json whatever the environment is.
         */
        val SDK_BASE_CONFIG_URL: String
            get() = LOCAL_SERVER?.plus("metaone/static/sdkconfig.json") ?: when (SDKConfigProvider.SDK_ENVIRONMENT) {
                "dev" -> "https://static.wallet-sdk.example/sdk/sdkconfig-test.json"
                "test" -> "https://static.wallet-sdk.example/sdk/sdkconfig-test.json"
                "stage" -> "https://static.wallet-sdk.example/sdk/sdkconfig-stage.json"
                "prod" -> "https://static.wallet-sdk.example/sdk/sdkconfig-prod.json"
                else -> throw IllegalArgumentException("Invalid environment: ${SDKConfigProvider.SDK_ENVIRONMENT}")
            }
    }

}

/*
 * Global mutable SDK settings that start as false or empty strings; ConfigProvider reads
 * SDK_ENVIRONMENT, so it must be set before any URL is read.
 */
package ventures.aag.metaonesdk

object SDKConfigProvider {

    var SDK_MAINNET: Boolean = false
    var SDK_REALM: String = ""
    var SDK_ENVIRONMENT: String = ""
    var SDK_CONFIG_URL: String = ""
    var SDK_API_CLIENT_REFERENCE: String = ""
    var SDK_API_KEY_PHRASE: String = ""
    var CLIENT_VERSION: String = ""

}

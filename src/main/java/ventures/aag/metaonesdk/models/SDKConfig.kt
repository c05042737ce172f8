/*
 * Holds the SDK's setup strings; each one is required because none has a default.
 */
package ventures.aag.metaonesdk.models

data class SDKConfig(
    val sdkRealm: String,
    val sdkEnvironment: String,
    val sdkConfigUrl: String,
    val sdkApiClientReference: String,
    val sdkApiKeyPhrase: String,
    val version: String
)

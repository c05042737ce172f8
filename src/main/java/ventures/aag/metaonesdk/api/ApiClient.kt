/*
 * Builds one Retrofit instance over an OkHttp client and hands out lazily created service
 * interfaces for the backend API. Every call through these services passes M1HeadersInterceptor,
 * which sets common headers and attaches the access token. When ApiEncryption holds a public key,
 * the interceptor also encrypts the body and token of base-URL requests outside app store and SSO
 * paths. It then prefixes base-URL paths with an environment segment and decrypts any response
 * flagged with x-encrypted before returning it.
 */
package ventures.aag.metaonesdk.api

import android.os.Build
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.UUID
import ventures.aag.metaonesdk.ConfigProvider
import ventures.aag.metaonesdk.SDKConfigProvider
import ventures.aag.metaonesdk.api.auth.Auth
import ventures.aag.metaonesdk.api.contacts.Contacts
import ventures.aag.metaonesdk.api.signing.Signing
import ventures.aag.metaonesdk.api.swap.Swap
import ventures.aag.metaonesdk.api.transactions.Transactions
import ventures.aag.metaonesdk.api.user.User
import ventures.aag.metaonesdk.api.wallets.Wallets
import ventures.aag.metaonesdk.helpers.Helpers
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.StorageService

object ApiClient {

    /**
     * Although lazy, the client is created as soon as ApiClient is first touched, because the init
     * block reads it.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(M1HeadersInterceptor())
            .build()
    }

    private var retrofit: Retrofit? = null

    /**
     * The init block sets retrofit before any property can be read, so the force-unwraps in the
     * service getters below cannot hit null.
     */
    init {
        retrofit = Retrofit.Builder()
            .baseUrl(ConfigProvider.API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
    }

    /**
     * Each service proxy is created on first access and reused afterwards; the other services
     * follow the same pattern.
     */
    val auth: Auth by lazy {
        retrofit!!.create(Auth::class.java)
    }

    val user: User by lazy {
        retrofit!!.create(User::class.java)
    }

    val wallets: Wallets by lazy {
        retrofit!!.create(Wallets::class.java)
    }

    val signing: Signing by lazy {
        retrofit!!.create(Signing::class.java)
    }

    val swap: Swap by lazy {
        retrofit!!.create(Swap::class.java)
    }

    val transactions: Transactions by lazy {
        retrofit!!.create(Transactions::class.java)
    }

    val contacts: Contacts by lazy {
        retrofit!!.create(Contacts::class.java)
    }


    class M1HeadersInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestId = UUID.randomUUID().toString()

            val accessToken = StorageService.accessToken
            val deviceUniqueId = Helpers.getDeviceUniqueId()
            val deviceType = "android${StorageService.prefix}-" + Build.BOARD + "://" + deviceUniqueId

            val requestBuilder = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("Content-Language", AppRepository.getCurrentLanguage())
                .header("X-Domain", "AAG")
                .header("X-Realm", SDKConfigProvider.SDK_REALM)
                .header("X-Client-Ver", SDKConfigProvider.CLIENT_VERSION)
                .header("X-Device-Type", deviceType)
                .header("X-Request-Id", requestId)

            val url = request.url.toString()

            // Encryption needs a loaded public key and a base-URL request that is not an app store
            // or SSO call; any other request keeps the plain bearer token.
            if (ApiEncryption.pubKey != null && url.contains(ConfigProvider.API_BASE_URL) && !url.contains("appstore/apps") && !url.contains("/sso/")) {
                // Encrypt request
                val (newData, newHeaders) = ApiEncryption.encryptRequest(request, deviceType)
                val newContentType = newHeaders["Content-Type"] ?: "application/json"
                // These headers are force-unwrapped, so encryptRequest must return X-App-Id,
                // X-Encrypted and lowercase x-device-type, or the call throws; the new device type
                // replaces the one set above.
                requestBuilder
                    .header("X-App-Id", newHeaders["X-App-Id"]!!)
                    .header("X-Encrypted", newHeaders["X-Encrypted"]!!)
                    .header("X-Device-Type", newHeaders["x-device-type"]!!)
                if (newHeaders["Content-Type"] != null) {
                    requestBuilder.header("Content-Type", newHeaders["Content-Type"]!!)
                }
                // When encryptRequest returns no data, the original body is sent unchanged.
                if (newData != null) {
                    requestBuilder.method(
                        request.method,
                        newData.toRequestBody(newContentType.toMediaType())
                    )
                }
                if (!accessToken.isNullOrBlank()) {
                    val encryptedToken = ApiEncryption.encryptAccessToken(accessToken)
                    requestBuilder.header("Authorization", "Bearer $encryptedToken")
                }
            } else {
                // Unencrypted requests carry the raw token, except the SDK config request, which
                // never gets one.
                if (!accessToken.isNullOrBlank() && url != SDKConfigProvider.SDK_CONFIG_URL) {
                    requestBuilder
                        .header("Authorization", "Bearer $accessToken")
                }
            }


            // HARD CODE
            if (url.contains(ConfigProvider.API_BASE_URL) && !url.contains("mdm/") && !url.contains("metaone/")) {
                // For example, "/wallets/list" becomes "/metaone/wallets/list", or
                // "/metaone-mainnet/wallets/list" on stage. Paths already containing "metaone/" or
                // "mdm/" are skipped, so no path gets the prefix twice.
                val env = if (SDKConfigProvider.SDK_ENVIRONMENT == "stage") "metaone-mainnet" else "metaone"
                requestBuilder.url(request.url.newBuilder().encodedPath(request.url.encodedPath.replaceFirst("/", "/$env/")).build())
            }

            val newRequest = requestBuilder.build()
            val originalResponse = chain.proceed(newRequest)
            val responseBuilder = originalResponse.newBuilder()
            // The presence of this header alone triggers decryption, whatever its value.
            val encrypted = originalResponse.headers["x-encrypted"]

            if (encrypted != null) {
                // The whole body is read into memory, and the decrypted bytes replace it under the
                // original Content-Type.
                val responseBody = originalResponse.body!!.bytes()
                val newBody = ApiEncryption.decryptResponse(responseBody)
                val contentType = originalResponse.header("Content-Type")
                responseBuilder.body(newBody.toResponseBody(contentType?.toMediaType()))
                return responseBuilder.build()
            }

            // Responses without the flag are passed through untouched.
            return originalResponse
        }
    }

}

/*
 * Signs a user in through SSO and keeps the stored session and the wallet user session in step
 * with each server answer. ssoLogin trades an SSO token for a session. When the server answers 403
 * with a link-required code, ssoLogin asks for an e-mail code, parks the caller's callback in
 * pendingCallback and opens e-mail verification. A later ssoLink call then settles both its own
 * callback and the parked one. Login, link and refresh each store the new session with
 * StorageService.initNewSession before they start the wallet user session, and the failure paths
 * in ssoLogin clear storage with StorageService.logout.
 */
package ventures.aag.metaonesdk.services

import android.content.Context
import retrofit2.Call
import retrofit2.Callback
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.managers.MetaOneSDKManager
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.AuthApiModel

object AuthService {
    const val STORED_TOKEN = "STORED_TOKEN"
    const val EXPIRES_AT = "EXPIRES_AT"
    const val PENDING_EMAIL = "PENDING_EMAIL"

    // SSO login callback waiting for the account link to finish after e-mail verification
    private var pendingCallback: M1EnqueueCallback<Boolean>? = null

    /**
     * The callback gets true only after the session is stored and the wallet user session reports
     * true. On the link-required path it gets nothing until ssoLink finishes.
     */
    fun ssoLogin(requestData: AuthApiModel.SSOLoginRequest,context: Context, callback: M1EnqueueCallback<Boolean>? = null) {
        ApiClient.auth.ssoLogin(requestData).enqueue(object : Callback<AuthApiModel.AuthResponse> {
            override fun onResponse(
                call: Call<AuthApiModel.AuthResponse>,
                response: retrofit2.Response<AuthApiModel.AuthResponse>
            ) {
                if (response.isSuccessful) {
                    (response.body())?.let {
                        // The session is stored before the wallet calls, so every wallet failure
                        // below must undo it with StorageService.logout.
                        StorageService.initNewSession(it)
                        // Login and link run initialize(context) before initializeUserSession.
                        // refreshSession skips that first step.
                        WalletService().initialize(context)
                        WalletService().initializeUserSession(object : M1EnqueueCallback<Boolean>(){
                            override fun onSuccess(result: Boolean) {
                                // A false result counts as a failure: storage is cleared and the
                                // caller gets an error built from "Authorization failed".
                                if (result){
                                    callback?.onSuccess(true)
                                }else{
                                    StorageService.logout()
                                    callback?.onError(ErrorResponse.fromWalletErrorString("Authorization failed"))
                                }
                            }

                            override fun onError(error: ErrorResponse) {
                                StorageService.logout()
                                callback?.onError(error)
                            }
                            override fun onFailure(errorMessage: String) {
                                StorageService.logout()
                                callback?.onFailure(errorMessage)
                            }
                        })
                    }
                } else {
                    val errorResponse = ErrorResponse.fromM1Api(response)
                    // Only a 403 carrying the link-required response code starts the e-mail
                    // linking flow. Every other error clears storage and is passed straight to the
                    // callback.
                    if (errorResponse.code == "403"){
                        if (errorResponse.responseCode == "err.auth.sso.link.required"){
                            // The !! throws a NullPointerException if the error has no data or no
                            // email.
                            val email = errorResponse.data?.email!!
                            val getCodeRequest = AuthApiModel.SSOGetCodeRequest(login = email)
                            ssoGetCodeLink(getCodeRequest, object :M1EnqueueCallback<AuthApiModel.SSOGetCodeResponse>(){
                                override fun onSuccess(response: AuthApiModel.SSOGetCodeResponse) {
                                    // The callback is parked only once the code request succeeds.
                                    // A second ssoLogin that reaches this point replaces any
                                    // callback that is still pending.
                                    pendingCallback = callback
                                    // The verification screen gets the original SSO token, the
                                    // code's expiry and the email, which it needs for the later
                                    // ssoLink.
                                    MetaOneSDKManager(context).openEmailVerification(token = requestData.token, expiresAt = response.expireAt, email = email)
                                }

                                override fun onError(errorBody: ErrorResponse) {
                                    StorageService.logout()
                                    callback?.onError(errorBody)
                                }
                            })
                        }else{
                            StorageService.logout()
                            callback?.onError(errorResponse)
                        }
                    }else{
                        StorageService.logout()
                        callback?.onError(errorResponse)
                    }
                }
            }

            override fun onFailure(call: Call<AuthApiModel.AuthResponse>, t: Throwable) {
                StorageService.logout()
                callback?.onFailure("${t.message}")
            }
        })
    }

    /**
     * Requests the e-mail code used to link an SSO account, with the Retrofit result adapted by
     * Helpers.convertRetroToM1Callback.
     */
    fun ssoGetCodeLink(requestData: AuthApiModel.SSOGetCodeRequest, callback: M1EnqueueCallback<AuthApiModel.SSOGetCodeResponse>?){
        val call = ApiClient.auth.ssoGetCode(requestData)
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }

    /**
     * Finishes the account link and settles two callers. The callback here receives the
     * AuthResponse, while the callback parked by ssoLogin receives true or the same error.
     * pendingCallback is nulled after each outcome, so the parked callback fires at most once.
     */
    fun ssoLink(requestData: AuthApiModel.SSOLinkRequest,context: Context, callback:M1EnqueueCallback<AuthApiModel.AuthResponse>?){
        val call = ApiClient.auth.ssoLink(requestData)
        call.enqueue(object : Callback<AuthApiModel.AuthResponse>{
            override fun onResponse(
                call: Call<AuthApiModel.AuthResponse>,
                response: retrofit2.Response<AuthApiModel.AuthResponse>
            ) {
                if(response.isSuccessful){
                    response.body()?.let {
                        StorageService.initNewSession(it)
                        WalletService().initialize(context)
                        WalletService().initializeUserSession(object : M1EnqueueCallback<Boolean>(){
                            override fun onSuccess(result: Boolean) {
                                // As in ssoLogin, a false result is an error
                                if (!result) return onError(ErrorResponse.fromWalletErrorString("Authorization failed"))
                                // On success the parked login callback is told first, then the
                                // link caller. On errors the order is the other way round.
                                pendingCallback?.onSuccess(true)
                                pendingCallback = null
                                callback?.onSuccess(it)
                            }

                            // This is also reached through the early return on a false result, so
                            // that case clears storage too.
                            override fun onError(error: ErrorResponse) {
                                StorageService.logout()
                                callback?.onError(error)
                                pendingCallback?.onError(error)
                                pendingCallback = null
                            }
                            override fun onFailure(errorMessage: String) {
                                StorageService.logout()
                                callback?.onFailure(errorMessage)
                                pendingCallback?.onFailure(errorMessage)
                                pendingCallback = null
                            }
                        })
                    }
                }else{
                    // An HTTP error here does not call StorageService.logout, unlike the wallet
                    // failures above.
                    val errorResponse = ErrorResponse.fromM1Api(response)
                    callback?.onError(errorResponse)
                    pendingCallback?.onError(errorResponse)
                    pendingCallback = null
                }
            }

            override fun onFailure(call: Call<AuthApiModel.AuthResponse>, t: Throwable) {
                callback?.onFailure("${t.message}")
                pendingCallback?.onFailure("${t.message}")
                pendingCallback = null
            }
        })
    }

    /**
     * Sends the stored access and refresh tokens. On
     * success, it replaces the session and re-initializes only the wallet user session. Errors
     * leave the stored session as it was.
     */
    fun refreshSession(callback: M1EnqueueCallback<AuthApiModel.AuthResponse>? = null) {
        // Both tokens are read from StorageService when the call is built, not when the response
        // arrives.
        val call = ApiClient.auth.refresh(
            AuthApiModel.RefreshRequest(
                accessToken = StorageService.accessToken,
                refreshToken = StorageService.refreshToken
            ))
        call.enqueue(object : Callback<AuthApiModel.AuthResponse> {
            override fun onResponse(
                call: Call<AuthApiModel.AuthResponse>,
                response: retrofit2.Response<AuthApiModel.AuthResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let {
                        StorageService.initNewSession(it)
                        // The Boolean result is not checked, so the caller gets the new
                        // AuthResponse even when the wallet session reports false.
                        WalletService().initializeUserSession(object : M1EnqueueCallback<Boolean>(){
                            override fun onSuccess(result: Boolean) {
                                callback?.onSuccess(it)
                            }

                            override fun onError(error: ErrorResponse) {
                                callback?.onError(error)
                            }
                            override fun onFailure(errorMessage: String) {
                                callback?.onFailure(errorMessage)
                            }
                        })
                    } ?: run {
                        // A successful status with an empty body is reported as an error too.
                        val errorResponse = ErrorResponse.fromM1Api(response)
                        callback?.onError(errorResponse)
                    }
                } else {
                    val errorResponse = ErrorResponse.fromM1Api(response)
                    callback?.onError(errorResponse)
                }
            }

            override fun onFailure(call: Call<AuthApiModel.AuthResponse>, t: Throwable) {
                callback?.onFailure("${t.message}")
            }
        })
    }

    /**
     * Sends only the logout request. It does not call StorageService.logout, so the local session
     * data is not cleared here.
     */
    fun logout(callback: M1EnqueueCallback<Response>? = null) {
        val call = ApiClient.auth.logout()
        call.enqueue(Helpers.convertRetroToM1Callback(callback))
    }
}

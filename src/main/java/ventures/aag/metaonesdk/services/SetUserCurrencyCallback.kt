/*
 * Reports the result of a currency update as a plain Retrofit callback rather than an
 * M1EnqueueCallback, so it sorts responses into success, API error and transport failure itself.
 */
package ventures.aag.metaonesdk.services

import retrofit2.Call
import retrofit2.Callback

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Response

class SetUserCurrencyCallback(private val callback: M1EnqueueCallback<Boolean>?) : Callback<Response> {
    override fun onResponse(call: Call<Response>, response: retrofit2.Response<Response>) {
        // Any 2xx status counts as success; the response body is not read, only true is reported.
        if (response.isSuccessful) {
            callback?.onSuccess(true)
        } else {
            callback?.onError(ErrorResponse.fromM1Api(response))
        }
    }

    override fun onFailure(call: Call<Response>, t: Throwable) {
        // A Throwable without a message still yields a non-null text for the caller.
        callback?.onFailure(t.message?:"Unknown error")
    }
}

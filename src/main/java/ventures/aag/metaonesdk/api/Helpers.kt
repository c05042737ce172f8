package ventures.aag.metaonesdk.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback

object Helpers {
    /**
     * Converts an M1EnqueueCallback to a Retrofit Callback by adapting the
     * success and failure responses from Retrofit into M1EnquesueCallback's
     * success and error handling methods.
     *
     * @param callback The M1EnqueueCallback to be used in the conversion.
     * This callback will receive the success or error response from the
     * Retrofit call.
     *
     * @return A Callback object that the Retrofit API methods can use.
     */
    fun <T> convertRetroToM1Callback(callback: M1EnqueueCallback<T>?): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    response.body()?.let { callback?.onSuccess(it) }
                            ?: callback?.onError(ErrorResponse.fromM1Api(response))
                } else {
                    callback?.onError(ErrorResponse.fromM1Api(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                    callback?.onFailure(t.message.toString())
            }
        }
    }
}

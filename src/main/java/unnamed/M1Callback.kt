/*
 * Turns a Retrofit callback into listener calls. A successful response goes to onSuccess, an HTTP
 * error to onError as a parsed ErrorResponse, and a transport failure to onFailure as a message
 * string.
 */
package unnamed

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ventures.aag.metaonesdk.models.ErrorResponse

open class M1Callback<T>(val listener: M1CallbackListener<T>): Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            listener.onSuccess(response.body()!!)
        } else {
            val errorJson = response.errorBody()?.string()
            // Only an empty body takes this branch; a missing body is null here and goes to Gson,
            // which returns null, so the code assignment throws and fromThrowable reports it.
            if (errorJson?.isEmpty() == true) {
                listener.onError(ErrorResponse.fromM1Api(null))
            } else {
                try {
                    val error = Gson().fromJson(errorJson, ErrorResponse::class.java)
                    // The HTTP status replaces any code parsed from the JSON, for example 404
                    // becomes "404".
                    error.code = response.code().toString()
                    listener.onError(error)
                } catch (e: Throwable) {
                    listener.onError(ErrorResponse.fromThrowable(e))
                }
            }
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A throwable without a message is passed on by its name
        listener.onFailure(t.message ?: t.toString())
    }

}

/*
 * Sends Binance swap requests through ApiClient.swap asynchronously and reports the outcome to an
 * optional M1EnqueueCallback. The prepare call handles the response itself, while the execute call
 * passes its callback to Helpers.convertRetroToM1Callback.
 */
package ventures.aag.metaonesdk.services

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.SwapApiModel

object SwapService {
    fun binancePrepareSwapService(request: SwapApiModel.SwapTokensParams, callback: M1EnqueueCallback<String?>?) {
        val call: Call<SwapApiModel.BinancePrepareSwapResponse> = ApiClient.swap.binancePrepareSwapRequest(request)
        call.enqueue(object: Callback<SwapApiModel.BinancePrepareSwapResponse?> {
            override fun onResponse(
                call: Call<SwapApiModel.BinancePrepareSwapResponse?>,
                response: Response<SwapApiModel.BinancePrepareSwapResponse?>
            ) {
                if (response.isSuccessful) {
                    // A successful response with no body or no data passes null as the swap ID.
                    callback?.onSuccess(response.body()?.data?.swapId)
                } else {
                    // A response that is not successful is turned into an ErrorResponse built from
                    // the API reply.
                    val errorBody = ErrorResponse.fromM1Api(response)
                    callback?.onError(errorBody)
                }
            }

            override fun onFailure(call: Call<SwapApiModel.BinancePrepareSwapResponse?>, t: Throwable) {
                // Network or conversion failures reach onFailure as text; a null message becomes
                // the string "null".
                callback?.onFailure(t.message.toString())
            }
        })
    }

    /**
     * With the default null callback the request is still sent.
     */
    fun binanceExecuteSwapService(request: SwapApiModel.BinanceExecuteSwapParams, callback: M1EnqueueCallback<SwapApiModel.BinanceExecuteSwapRequestResponse>? = null) {
        val call: Call<SwapApiModel.BinanceExecuteSwapRequestResponse> = ApiClient.swap.binanceExecuteSwapRequest(request)
        call.enqueue(
            Helpers.convertRetroToM1Callback(callback)
        )
    }
}

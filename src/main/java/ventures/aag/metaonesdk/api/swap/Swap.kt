/*
 * Two Retrofit POST calls, one to the swap prepare endpoint with SwapTokensParams and one to the
 * execute endpoint with BinanceExecuteSwapParams, each typed to its own response model.
 */
package ventures.aag.metaonesdk.api.swap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import ventures.aag.metaonesdk.models.api.SwapApiModel

interface Swap {
    @POST("mdm/swap/prepare")
    fun binancePrepareSwapRequest(
        @Body request: SwapApiModel.SwapTokensParams,
    ): Call<SwapApiModel.BinancePrepareSwapResponse>

    @POST("mdm/swap/execute")
    fun binanceExecuteSwapRequest(
        @Body request: SwapApiModel.BinanceExecuteSwapParams,
    ): Call<SwapApiModel.BinanceExecuteSwapRequestResponse>
}

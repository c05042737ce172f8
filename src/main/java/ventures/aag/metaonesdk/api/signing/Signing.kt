/*
 * Retrofit GET calls that ask the token service for an EVM gas price and a gas limit estimate on a
 * given chain.
 */
package ventures.aag.metaonesdk.api.signing

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.Transactions
import ventures.aag.metaonesdk.models.api.SigningApiModel

interface Signing {
    @GET("mdm/tokenapi/api/tokens/evm/gas-price")
    fun estimateGasPrice(@Query("chainId") chainId: String): Call<SigningApiModel.GasPriceResponse>

    /**
     * Every parameter is nullable, and Retrofit leaves a null one out of the query string, so only
     * the given values reach the estimate.
     */
    @GET("mdm/tokenapi/api/tokens/evm/gas-limit")
    fun estimateGasLimit(
        @Query("chainId") chainId: String?,
        @Query("from") from: String?,
        @Query("to") to: String?,
        @Query("type") type: Transactions.TxDataTypes?,
        @Query("params") params: String?,
        @Query("data") data: String?,
    ): Call<SigningApiModel.GasLimitResponse>
}

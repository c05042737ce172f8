/*
 * Retrofit calls for wallet transactions: a paged query of the user's transactions, a single
 * lookup by id, chain and bip44, and a POST that records a pending transaction. Retrofit omits
 * null query arguments from the URL, so each filter applies only when given.
 */
package ventures.aag.metaonesdk.api.transactions

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.api.TransactionAPIModel

interface Transactions {
    /**
     * The page parameter fills the limit query key, next to offset.
     */
    @GET("wallet/query-user-transactions")
    fun getTransactions(
        @Query("wallet") walletId: String?,
        @Query("assetRef") assetRef: String?,
        @Query("bip44") bip44: String?,
        @Query("tokenAddress") tokenAddress: String?,
        @Query("limit") page: Int?,
        @Query("offset") offset: Int?,
    ): Call<TransactionAPIModel.TransactionsResponse>

    @GET("wallet/transaction")
    fun getTransaction(
        @Query("id") id: String?,
        @Query("chainId") chainId: String?,
        @Query("bip44") bip44: String?,
    ): Call<TransactionAPIModel.TransactionResponse>

    @POST("wallet/record-pending-transaction")
    fun recordPendingTransaction(
        @Body data: TransactionAPIModel.PendingTransactionData,
    ): Call<TransactionAPIModel.TransactionResponse>
}

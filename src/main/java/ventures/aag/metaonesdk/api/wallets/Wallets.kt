/*
 * Retrofit calls for the user's wallets. They read one wallet or all of them as currencies or as
 * wallets, rename a wallet, convert an EVM address through the harmony converter and fetch a risk
 * score for a contract and wallet on a chain. They also post a wallet sync, page through the
 * user's NFTs and fetch a one-time QR code. The single and list reads share two endpoints and
 * differ only in the mode query value and in which key carries the id. Null query values are
 * dropped from the URL, while the NFT limit and offset are always sent.
 */
package ventures.aag.metaonesdk.api.wallets

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ventures.aag.metaonesdk.models.Response
import ventures.aag.metaonesdk.models.api.WalletsAPIModel

/**
 * In getCurrency, mode comes first with a default, so a caller who wants that default must pass id
 * by name; getCurrency(someId) would bind the value to mode and send no id.
 */
interface Wallets {
    // ------------------------------------------//
    // WALLETS
    // ------------------------------------------//

    @GET("wallet/get-user-wallet")
    fun getCurrency(
        @Query("mode") mode: String = WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase(),
        @Query("id") id: String?,
    ): Call<WalletsAPIModel.UserCurrencyResponse>

    @GET("wallet/get-user-wallets")
    fun getCurrencies(
        @Query("mode") mode: String = WalletsAPIModel.WalletRequestMode.CURRENCIES.toLowerCase(),
    ): Call<WalletsAPIModel.UserCurrenciesResponse>

    /**
     * Same endpoint as getCurrency, but with the WALLETS mode and the id sent under the walletId
     * key instead of id.
     */
    @GET("wallet/get-user-wallet")
    fun getWallet(
        @Query("mode") mode: String = WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase(),
        @Query("walletId") walletId: String?,
    ): Call<WalletsAPIModel.UserWalletResponse>

    @GET("wallet/get-user-wallets")
    fun getWallets(
        @Query("mode") mode: String = WalletsAPIModel.WalletRequestMode.WALLETS.toLowerCase(),
    ): Call<WalletsAPIModel.UserWalletsResponse>

    @POST("wallet/set-wallet-name")
    fun updateWalletName(
        @Body request: WalletsAPIModel.UpdateWalletNameRequest,
    ): Call<Response>

    // ------------------------------------------//
    // ADDRESS CONVERTER
    // ------------------------------------------//

    @GET("mdm/web3/harmony/address-converter")
    fun getConvertedAddress(
        @Query("evm") address: String,
    ): Call<WalletsAPIModel.ConvertedAddressResponse>

    // ------------------------------------------//
    // RISK SCORE
    // ------------------------------------------//

    @GET("wallet/risk-score")
    fun getRiskScore(
        @Query("contractAddress") contractAddress: String,
        @Query("walletAddress") walletAddress: String,
        @Query("bip44") bip44: String,
        @Query("chainId") chainId: String,
    ): Call<WalletsAPIModel.RiskScoreResponse>

    // ------------------------------------------//
    // SYNC
    // ------------------------------------------//

    @POST("wallet/sync")
    fun syncWallet(
        @Body request: WalletsAPIModel.SyncWalletsRequest,
    ): Call<WalletsAPIModel.SyncWalletsResponse>

    // ------------------------------------------//
    // USER NFTS
    // ------------------------------------------//

    @GET("wallet/query-user-nfts")
    fun getUserNFTs(
        @Query("wallet") walletId: String?,
        @Query("q") queryString: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
    ): Call<WalletsAPIModel.UserNFTsResponse>

    // ------------------------------------------//
    // ONE-TIME QR
    // ------------------------------------------//

    @GET("wallet/one-time-qr-code")
    fun getOneTimeQr(): Call<WalletsAPIModel.OneTimeQrResponse>
}

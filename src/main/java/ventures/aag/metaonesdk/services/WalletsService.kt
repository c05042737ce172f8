/*
 * Thin wrappers over the wallets API client. Each function builds one request and enqueues it
 * asynchronously, with the caller's M1EnqueueCallback adapted by Helpers.convertRetroToM1Callback.
 * Wallet and currency calls pass a WalletRequestMode name in lower case as their mode argument.
 * Nothing here caches or retries, and results reach the caller only through the callback.
 */
package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserCurrenciesResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserCurrencyResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserNFTsResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserWalletResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.UserWalletsResponse
import ventures.aag.metaonesdk.models.api.WalletsAPIModel.WalletRequestMode

object WalletsService {

    fun getWallets(
        callback: M1EnqueueCallback<UserWalletsResponse>,
    ) {
        ApiClient.wallets.getWallets(
            WalletRequestMode.WALLETS.toLowerCase(),
        ).enqueue(
            Helpers.convertRetroToM1Callback(
                callback,
            ),
        )
    }

    /**
     * walletId is forwarded as given, null included, and the same WALLETS mode is reused, so this
     * call differs from getWallets only by the id.
     */
    fun getWallet(
        walletId: String?,
        callback: M1EnqueueCallback<UserWalletResponse>,
    ) {
        ApiClient.wallets.getWallet(
            WalletRequestMode.WALLETS.toLowerCase(),
            walletId,
        ).enqueue(
            Helpers.convertRetroToM1Callback(
                callback,
            ),
        )
    }

    fun getCurrencies(callback: M1EnqueueCallback<UserCurrenciesResponse>) {
        ApiClient.wallets.getCurrencies(
            WalletRequestMode.CURRENCIES.toLowerCase(),
        ).enqueue(
            Helpers.convertRetroToM1Callback(
                callback,
            ),
        )
    }

    /**
     * Uses the CURRENCIES mode with a single id, in the same way getWallet does for wallets.
     */
    fun getCurrency(id: String?, callback: M1EnqueueCallback<UserCurrencyResponse>) {
        ApiClient.wallets.getCurrency(
            WalletRequestMode.CURRENCIES.toLowerCase(),
            id,
        ).enqueue(
            Helpers.convertRetroToM1Callback(
                callback,
            ),
        )
    }

    /**
     * Unlike the other calls, this one sends no request mode, and the query string, limit and
     * offset are forwarded unchecked.
     */
    fun getNFTs(
        walletId: String?,
        queryString: String?,
        limit: Int,
        offset: Int,
        callback: M1EnqueueCallback<UserNFTsResponse>,
    ) {
        ApiClient.wallets.getUserNFTs(
            walletId,
            queryString,
            limit,
            offset,
        ).enqueue(
            Helpers.convertRetroToM1Callback(
                callback,
            ),
        )
    }
}

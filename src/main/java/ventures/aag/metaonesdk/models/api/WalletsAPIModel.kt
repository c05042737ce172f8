/*
 * Defines the wallet API's data shapes, grouped under one sealed class that serves only as a
 * namespace. Wallet and DepositAddress each have a secondary constructor that copies a
 * wallet-service protocol object field by field, with Wallet converting its deposit addresses
 * through DepositAddress's constructor. The request types carry data outward, and the response
 * types wrap models from Wallets, NFT and RiskScore in the envelope keys the API returns.
 */
package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.NFT
import ventures.aag.metaonesdk.models.RiskScore
import ventures.aag.metaonesdk.models.Wallets

/**
 * No nested type extends this sealed class, so it is never instantiated and only scopes the nested
 * types.
 */
sealed class WalletsAPIModel {

    interface OnWalletEventListener {
        /**
         * Gets called when a new wallet has been created
         *
         * @param wallet The [Wallet] that was created
         */
        fun onWalletCreated(wallet: Wallet)
    }

    enum class WalletRequestMode {
        WALLETS, CURRENCIES;

        /**
         * Returns the constant's name in lowercase, so WALLETS gives "wallets" and CURRENCIES
         * gives "currencies".
         */
        fun toLowerCase(): String {
            return this.name.lowercase()
        }
    }

    /**
     * Every field is a var in the primary constructor, so all eighteen fields take part in equals,
     * hashCode and copy.
     */
    data class Wallet(
            var walletId: Long,
            var type: Int,
            var address: String,
            var name: String,
            var chainName: String,
            var caip2ChainId: String,
            var currency: Long,
            var tokenAddress: String,
            var currencySymbol: String,
            var parentWalletId: Long,
            var chainId: Long,
            var isPrivate: Boolean,
            var mapToPublicCurrency: Long,
            var mapToPublicTokenAddress: String,
            var mapToPublicName: String,
            var walletCode: String,
            var depositAddresses: List<DepositAddress>,
            var isPrivateDisabled: Boolean
    ) {
        /**
         * parentWalletId is always set to 0 here rather than read from the protocol object.
         * Deposit addresses are mapped one by one in their original order, so a protocol wallet
         * with no deposit addresses yields an empty list.
         */
        constructor(walletProtocol: com.cybavo.wallet.service.wallet.Wallet) : this(
                walletId = walletProtocol.walletId,
                type = walletProtocol.type,
                address = walletProtocol.address,
                name = walletProtocol.name,
                chainName = walletProtocol.chainName,
                caip2ChainId = walletProtocol.caip2ChainId,
                currency = walletProtocol.currency,
                tokenAddress = walletProtocol.tokenAddress,
                currencySymbol = walletProtocol.currencySymbol,
                parentWalletId = 0,
                chainId = walletProtocol.chainId,
                isPrivate = walletProtocol.isPrivate,
                mapToPublicCurrency = walletProtocol.mapToPublicCurrency,
                mapToPublicTokenAddress = walletProtocol.mapToPublicTokenAddress,
                mapToPublicName = walletProtocol.mapToPublicName,
                walletCode = walletProtocol.walletCode,
                depositAddresses = walletProtocol.depositAddresses.map { DepositAddress(depositAddressProtocol = it) },
                isPrivateDisabled = walletProtocol.isPrivateDisabled
        )
    }

    data class DepositAddress(
            var mapToPublicCurrency: Long,
            var mapToPublicTokenAddress: String,
            var currency: Long,
            var tokenAddress: String,
            var address: String,
            var memo: String
    ) {
        /**
         * Copies all six fields directly, with no defaults or conversions.
         */
        constructor(depositAddressProtocol: com.cybavo.wallet.service.wallet.DepositAddress) : this(
                mapToPublicCurrency = depositAddressProtocol.mapToPublicCurrency,
                mapToPublicTokenAddress = depositAddressProtocol.mapToPublicTokenAddress,
                currency = depositAddressProtocol.currency,
                tokenAddress = depositAddressProtocol.tokenAddress,
                address = depositAddressProtocol.address,
                memo = depositAddressProtocol.memo
        )
    }

    /**
     * The wallets are sent as protocol objects rather than as this file's Wallet type, so no
     * conversion is needed before sending.
     */
    data class SyncWalletsRequest(
            val synchronous: Boolean,
            val emptyWallets: Boolean,
            val data: Array<com.cybavo.wallet.service.wallet.Wallet>
    )

    data class UserCurrenciesResponse(
            val currencies: List<Wallets.UserCurrency>
    )

    data class UserCurrencyResponse(
            val currency: Wallets.UserCurrency
    )

    data class UserNFTsResponse(
            val data: UserData
    ) {
        /**
         * total is carried apart from entries, so it is not derived from the size of the list.
         */
        data class UserData(
                val entries: List<NFT.UserNFT>,
                val total: Int
        )
    }

    data class UserWalletsResponse(
            val wallets: List<Wallets.UserWallet>
    )

    data class UserWalletResponse(
            val wallet: Wallets.UserWallet
    )

    /**
     * The result is exposed only as a code string, with no structured status.
     */
    data class SyncWalletsResponse(
            val responseCode: String
    )

    data class RiskScoreResponse(
            val data: RiskScore.RiskScoreData
    )

    data class OneTimeQrResponse(
            val data: Wallets.OneTimeQrData
    )

    data class ConvertedAddressResponse(
            val result: String
    )

    /**
     * walletId is a String here, while Wallet.walletId is a Long, so callers must convert it, for
     * example 42L to "42".
     */
    data class UpdateWalletNameRequest(
            val walletId: String,
            val name: String
    )
}

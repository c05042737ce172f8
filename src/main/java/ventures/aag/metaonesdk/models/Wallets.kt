/*
 * Plain data holders for a user's crypto holdings: currencies, the wallets under them, tokens
 * inside wallets, network and BIP44 details, image sets and a one-time QR payload. The types nest
 * rather than call each other. UserCurrency holds a CurrencyWallet list and optional Details,
 * while UserWallet carries optional WalletToken and Network values. Balances and prices stay
 * strings, so no numeric parsing or rounding happens here.
 */
package ventures.aag.metaonesdk.models

/**
 * None of the nested data classes extends Wallets, so it only groups them under one name.
 */
sealed class Wallets {
    /**
     * Shows one currency with its wallets; fiat, decimals and tokenDecimals are separate nullable
     * fields.
     */
    data class UserCurrency(
        val externalCurrencyId: String?,
        val currencyName: String,
        val currencySymbol: String,
        val tokenDecimals: Int?,
        val rpcUrl: String?,
        val currency: String,
        val balance: String,
        val price: String,
        val assetRef: String,
        val wallets: List<CurrencyWallet>,
        val supportedChains: List<Network>?,
        val details: Details?,
        val decimals: Int?,
        val image: Images?,
        val fiat: Int?
    )

    /**
     * Repeats every CurrencyWallet field and adds currency name, symbol, price, tokens, type and
     * nftBalance, so one wallet can be read without its parent currency.
     */
    data class UserWallet(
        val _id: String,
        val name: String,
        val address: String,
        val addressRegex: String?,
        val alternativeAddress: String?,
        val alternativeAddressRegex: String?,
        val externalWalletId: String?,
        val externalCurrencyId: String?,
        val balance: String,
        val image: Images?,
        val network: Network?,
        val contractAddress: String?,
        val assetRef: String,
        val security: Boolean?,
        val hidden: Boolean?,
        val currencyName: String,
        val currencySymbol: String,
        val price: String,
        val tokens: List<WalletToken>?,
        val type: String?,
        val nftBalance: Int?,
        val fiat: Int?
    )

    data class CurrencyWallet(
        val _id: String,
        val name: String,
        val address: String,
        val addressRegex: String?,
        val alternativeAddress: String?,
        val alternativeAddressRegex: String?,
        val externalWalletId: String?,
        val externalCurrencyId: String?,
        val balance: String,
        val image: Images?,
        val network: Network?,
        val contractAddress: String?,
        val assetRef: String,
        val security: Boolean?,
        val hidden: Boolean?
    )

    /**
     * Unlike UserCurrency, tokenDecimals, contractAddress and image are required here.
     */
    data class WalletToken(
        val currencyName: String?,
        val currencySymbol: String?,
        val tokenDecimals: Int,
        val price: String?,
        val assetRef: String,
        val externalWalletId: String?,
        val externalCurrencyId: String,
        val balance: String,
        val contractAddress: String,
        val image: Images
    )

    data class Details(
        val name: String,
        val symbol: String,
        val bip44: Bip44,
        val coingecko: Coingecko?,
        val basic: Basic?
    )

    data class Coingecko(
        val image: Images?
    )

    /**
     * The field bip44 shares its name with this class; it holds a String, not a nested Bip44.
     */
    data class Bip44(
        val name: String,
        val id: String,
        val bip44: String,
        val symbol: String
    )

    data class Basic(
        val currencyBIP44: String
    )

    data class Images(
        val thumb: String,
        val small: String,
        val large: String
    )

    /**
     * chainId is the only non-null field.
     */
    data class Network(
        val chainId: String,
        val currency: String?,
        val name: String?,
        val externalCurrencyId: String?,
        val rpcUrl: String?,
        val image: Images?,
        val recent: Boolean?,
        val autoCreate: Boolean?,
        val enabled: Boolean?,
        val network: String?,
        val alchemyNetwork: String?
    )

    data class OneTimeQrData(
        val code: String,
        val expires: Long
    )

    data class MappedBip44DataType(
        val id: Long,
        val svg: String,
        val gasless: Boolean
    )

    /**
     * Declaration order fixes ordinals EVM 0, SOLANA 1, BITCOIN 2; reordering changes them.
     */
    enum class WalletsTypes {
        EVM, SOLANA, BITCOIN
    }
}

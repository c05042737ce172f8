/*
 * Holds the app's configuration as nested data classes, with Config at the root. Config ties
 * together per-platform feature toggles, network tables, NFT campaigns, URLs, facets, currencies
 * and a color scheme. Two String extensions at the end fill "%d" and "%s" placeholders by plain
 * text replacement.
 */
package unnamed

import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.models.Wallets

/**
 * The nested classes are not subclasses of AppConfig; the sealed class only groups them under one
 * name.
 */
sealed class AppConfig {
    data class CurrencyData(
        val name: String,
        val code: String,
        val symbol: String,
        val icon: String
    )

    data class FeatureData(
        val version: String,
        val hideTab: Boolean,
        val disabled: Boolean
    )

    /**
     * Unlike FeatureData, hideTab and disabled may be null, and limitPerAccount defaults to null,
     * so an entry can be built without a limit.
     */
    data class WalletFeatureData(
        val version: String,
        val hideTab: Boolean?,
        val disabled: Boolean?,
        val limitPerAccount: Long? = null
    )

    /**
     * Each feature area has its own list of entries, and only wallets uses WalletFeatureData; the
     * fields are var so a list can be swapped after construction.
     */
    data class PlatformConfig(
        var primaryTab: String,
        var all: List<FeatureData>,
        var wallets: List<WalletFeatureData>,
        var nfts: List<FeatureData>,
        var currencies: List<FeatureData>,
        var transactions: List<FeatureData>,
        var fiatOnRamp: List<FeatureData>,
        var fiatOffRamp: List<FeatureData>,
        var appStore: List<FeatureData>,
        var swap: List<FeatureData>,
        var walletConnect: List<FeatureData>,
        var search: List<FeatureData>,
        var profile: List<FeatureData>
    )

    data class SDKLocalization(
        val confirm: String,
        val error_invalid_pin: String,
        val error_invalid_backup_answer: String,
        val error_invalid_backup_answer_limit: String,
        val error_incorrect_signature: String,
        val error_signature_dont_match: String,
        val storage_use_at_least: String,
        val error_something_went_wrong: String,
        val storage_consecutive_numbers: String
    )

    data class SupportedNetwork (
        var mainnet: Array<Wallets.Network>,
        var testnet: Array<Wallets.Network>,
        val mappedBip44: Map<String, Wallets.MappedBip44DataType>,
        val mappedExternalIds: Map<String, String>
    ) {
        // Network arrays are compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // other?.javaClass is null for a null argument, so null compares unequal here without
            // a separate check.
            if (javaClass != other?.javaClass) return false

            other as SupportedNetwork

            if (!mainnet.contentEquals(other.mainnet)) return false
            if (!testnet.contentEquals(other.testnet)) return false
            if (mappedBip44 != other.mappedBip44) return false
            if (mappedExternalIds != other.mappedExternalIds) return false

            return true
        }

        // This must agree with equals, so the arrays are hashed by content; two instances with
        // equal network arrays and maps give the same hash.
        override fun hashCode(): Int {
            var result = mainnet.contentHashCode()
            result = 31 * result + testnet.contentHashCode()
            result = 31 * result + mappedBip44.hashCode()
            result = 31 * result + mappedExternalIds.hashCode()
            return result
        }
    }

    data class NftCampaign (
        val url: String,
        val contractAddress: String,
        val externalCurrencyId: String,
        val contractType: String,
        val chainId: Int
    )
    data class Urls (
        val ipfs: String,
        val translations: String?
    )
    data class FacetData (
        val name: String,
        val locale: String,
        val icon: String,
        val resource: String,
        val updatedAt: Long
    )
    /**
     * platform defaults to "android", and iOS and android are both nullable, so either platform
     * block may be absent.
     */
    data class Config(
        var version: String,
        var platform: String = "android",
        var title: String?,
        var iOS: PlatformConfig?,
        var android: PlatformConfig?,
        val nftCampaigns: List<NftCampaign>?,
        var urls: Urls?,
        var supportedNetwork: SupportedNetwork?,
        val publicRpcUrls: Map<String, List<String>>?,
        val facets: List<FacetData>?,
        val currencies: List<CurrencyData>?,
        var pub: String?,
        var colorsScheme: M1Color.ColorsScheme?
    )
}

/**
 * Every "%d" is replaced, and other specifiers are left alone; "Use %d digits".putNumber(6) gives
 * "Use 6 digits", while a string without "%d" comes back unchanged.
 */
fun String.putNumber(number: Int): String {
    return this.replace("%d", number.toString())
}

/**
 * Works like putNumber but for "%s", so the two calls can be chained to fill both kinds of
 * placeholder in one template.
 */
fun String.putString(string: String): String {
    return this.replace("%s", string)
}

/*
 * Looks up chain-specific network data in the app config's mappedBip44 table under keys of the
 * form "<externalCurrencyId>_<chainId>" to return a network's svg or its remapped id. It also
 * defines the Currency variants and a check for native tokens.
 */
package ventures.aag.metaonesdk.helpers

import ventures.aag.metaonesdk.models.Wallets

class CurrencyHelper {

  sealed class Currency {
    object ETH : Currency()
    object BNB : Currency()
    object BSC : Currency()
    object BTC : Currency()
    object SOL : Currency()
    object MATIC : Currency()
    object Saakuru : Currency()
    object AAG : Currency()
    object ONE : Currency()
    object AVAX : Currency()
    object CONTRACT : Currency()
    object OAS : Currency()
    object UNKNOWN : Currency()
    data class Custom(val value: String) : Currency()
  }

  companion object {
    /**
     * Returns null when the app config, its supportedNetwork or mappedBip44, or the key itself is
     * missing.
     */
    fun getNetworkExtraData(key: String): Wallets.MappedBip44DataType? {
      val networks = Helpers.getAppConfig()?.supportedNetwork
      val mappedBip44 = networks?.mappedBip44
      return mappedBip44?.get(key)
    }

    fun getNetworkSvg(chainId: String, externalCurrencyId: String): String? {
      val network = getNetworkExtraData("${externalCurrencyId}_$chainId")
      if (network != null) {
        return network.svg
      }
      return null
    }

    fun getAdjustedExternalCurrencyId(chainId: String, externalCurrencyId: String): String {
      // An empty chainId or externalCurrencyId skips the lookup. With externalCurrencyId "X" and
      // chainId "56" the key is "X_56", and the mapped id replaces "X" only when that entry
      // exists.
      if (chainId.isNotEmpty() && externalCurrencyId.isNotEmpty()) {
        val network = getNetworkExtraData("${externalCurrencyId}_$chainId")
        if (network != null) {
          return network.id.toString()
        }
      }

      return externalCurrencyId
    }

    fun getIsNative(contractAddress: String?): Boolean {
      // Null, empty and whitespace-only addresses all count as native.
      return contractAddress == null || contractAddress.isEmpty() || contractAddress.isBlank()
    }
  }
}

package ventures.aag.metaonesdk.services

import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.helpers.CurrencyHelper

// Returns the address converted by the backend for chains that need it, otherwise the address unchanged.
internal suspend fun getConvertedAddressFormat(chainId: String, bip44: String, address: String): String {
    val adjustedExternalCurrencyId = CurrencyHelper.getAdjustedExternalCurrencyId(chainId, bip44)
    val chainIdsWithConvertedAddressFormat = listOf("1023")

    if (chainIdsWithConvertedAddressFormat.contains(adjustedExternalCurrencyId)) {
        // execute() is synchronous and blocks the calling thread despite the suspend signature.
        // Its exceptions propagate.
        val response = ApiClient.wallets.getConvertedAddress(address).execute()
        if (response.isSuccessful) {
            // A failed response, a missing body or a null result all fall back to the original
            // address.
            return response.body()?.result ?: address
        }
    }

    return address
}

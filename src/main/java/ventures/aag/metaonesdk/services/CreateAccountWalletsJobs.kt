/*
 * Starts one concurrent wallet-creation job per network entry in the receiver scope and appends
 * each Deferred to the caller's list. It does not await them, so it returns at once and the caller
 * must await the list.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.CreateWalletResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.models.Wallets

internal fun CoroutineScope.createAccountWalletsJobs(
    filteredList: List<Wallets.Network>,
    createWalletResults: MutableList<Deferred<CreateWalletResult?>>,
    service: WalletService,
    pinSecret: String
) {
    // An empty list adds nothing.
    for (wallet in filteredList) {
        // The chain id and external currency id are mapped to the currency id that
        // createWalletAsync receives.
        val adjustedExternalCurrencyId =
            CurrencyHelper.getAdjustedExternalCurrencyId(
                wallet.chainId,
                wallet.externalCurrencyId.toString()
            )
        // The wallet label joins name and currency: name Main and currency ETH give "Main (ETH)".
        // An exception inside a job is rethrown when its Deferred is awaited.
        val job = async {
            service.createWalletAsync(
                adjustedExternalCurrencyId.toLong(),
                null,
                0L,
                "${wallet.name} (${wallet.currency})",
                pinSecret,
                null
            )
        }
        // Deferreds are appended in the same order as filteredList.
        createWalletResults.add(job)
    }
}

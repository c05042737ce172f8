/*
 * Turns a wallet-list callback into a Boolean one: any successful fetch reports true and ignores
 * the wallets, while errors pass through unchanged.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.GetWalletsResult

class SetupPinCodeCallback(private val callback: Callback<Boolean>) :
    Callback<GetWalletsResult> {

    override fun onError(error: Throwable) {
        callback.onError(error)
    }

    override fun onResult(result: GetWalletsResult) {
        callback.onResult(true)
    }
}

/*
 * Turns a wallet-service API-history lookup into a cancellation. The first history item's access
 * id is cancelled with the stored wallet id, fee and PIN secret, and the callback is handed on to
 * that cancellation. Lookup errors go straight to the callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import com.cybavo.wallet.service.wallet.results.GetApiHistoryResult
import ventures.aag.metaonesdk.helpers.Helpers

class CancelWalletConnectApiHistoryCallback(
    private val callback: Callback<CreateTransactionResult>?,
    private val service: WalletService,
    private val walletId: Long,
    private val transactionFee: String,
    private val pinSecret: String,
) : Callback<GetApiHistoryResult> {

    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(result: GetApiHistoryResult?) {
        // A null result, a null item list or an empty list all lead to the "Not found" message and
        // error.
        val transaction = result?.apiHistoryItems?.firstOrNull()
        if (transaction != null) {
            service.cancelEventTransaction(walletId, transaction.accessId, transactionFee, pinSecret, callback)
        } else {
            Helpers.showErrorMessage("Not found")
            callback?.onError(Throwable("Not found"))
        }
    }
}

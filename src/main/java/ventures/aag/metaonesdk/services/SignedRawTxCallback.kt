/*
 * Starts the sign-and-send chain: once a raw transaction is signed, it broadcasts it for walletId
 * through walletService's wallets API. SendSignedTxCallback then fills the event and reports to
 * the same callback.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult
import ventures.aag.metaonesdk.models.Signing

class SignedRawTxCallback(
    private val callback: Callback<Signing.DispatchedRpcEvent>?,
    private val walletService: WalletService,
    private val walletId: Long,
    private val dispatchedRpcEvent: Signing.DispatchedRpcEvent
) : Callback<SignedRawTxResult> {

    override fun onError(error: Throwable) {
        callback?.onError(error)
    }

    override fun onResult(result: SignedRawTxResult) {
        val wallets = walletService.mWallets
        // When mWallets is null, nothing is sent and neither callback method is ever called.
        wallets?.walletConnectSendSignedTransaction(
            walletId,
            result.signedTx,
            SendSignedTxCallback(callback, dispatchedRpcEvent, result)
        )
    }
}

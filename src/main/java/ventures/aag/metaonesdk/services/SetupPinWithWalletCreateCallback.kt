package ventures.aag.metaonesdk.services

import android.os.Handler
import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.auth.results.SetupPinCodeResult
import com.cybavo.wallet.service.wallet.results.GetWalletsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetupPinWithWalletCreateCallback(
    private val callback: Callback<GetWalletsResult>,
    private val service: WalletService,
    private val pinSecret: String,
    private val retried: Int
) : Callback<SetupPinCodeResult> {

    override fun onError(error: Throwable) {
        callback.onError(error)
    }

    override fun onResult(result: SetupPinCodeResult?) {
        // Wallet creation starts 300 ms after the PIN result arrives, on the main dispatcher. The
        // PIN result itself is never inspected.
        Handler()
            .postDelayed({
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Refresh the user state before the wallets are created
                        SigningService().getUserState(null)
                        // These steps run in order: create the wallets, sync, then read the full
                        // list. Any error in them, a wallet error too, goes to onError.
                        service.createAccountWallets(pinSecret, retried)
                        service.syncAndReturnWallets(true)
                        val wallets = service.getAllWalletsAsync()

                        callback.onResult(wallets)
                    } catch (e: Throwable) {
                        callback.onError(e)
                    }
                }
            }, 300)
    }
}

package ventures.aag.metaonesdk.utils

import ventures.aag.metaonesdk.models.api.WalletsAPIModel

/**
 * Process-wide list; a listener is held until unsubscribed.
 */
object EventDispatcher {
    private val listeners = mutableListOf<WalletsAPIModel.OnWalletEventListener>()

    fun subscribe(listener: WalletsAPIModel.OnWalletEventListener) {
        listeners.add(listener)
    }

    fun unsubscribe(listener: WalletsAPIModel.OnWalletEventListener) {
        listeners.remove(listener)
    }

    /**
     * Listeners run in subscription order on the calling thread.
     */
    fun dispatchWalletCreated(wallet: WalletsAPIModel.Wallet) {
        listeners.forEach { it.onWalletCreated(wallet) }
    }
}

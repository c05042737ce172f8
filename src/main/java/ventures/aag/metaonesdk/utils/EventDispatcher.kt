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
        // A copy, so a listener may unsubscribe itself while it is told
        listeners.toList().forEach { it.onWalletCreated(wallet) }
    }
}

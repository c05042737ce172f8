/*
 * Holds the outcome of creating a wallet: the new wallet id, the wallets, or an error.
 */
package ventures.aag.metaonesdk.utils

import com.cybavo.wallet.service.wallet.Wallet
import ventures.aag.metaonesdk.models.ErrorResponse

internal data class WalletCreationData(
    val walletId: String?,
    val wallets: Array<out Wallet>?,
    val error: ErrorResponse?
)

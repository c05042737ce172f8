/*
 * Handles the created swap transaction. Its txid and the swap id go to SwapService's execute-swap
 * request, which SwapTokensExecuteCallback completes, while wallet errors are parsed and sent to
 * SigningService's swap error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.SwapApiModel

class SwapTokensTransactionCallback(
    private val request: Signing.SwapTokensTransactionSignData,
    private val callback: M1EnqueueCallback<Boolean>?,
    private val swapId: String?,
) : Callback<CreateTransactionResult> {
    override fun onError(error: Throwable) {
        SigningService.swapTokensTransactionSignOnErrorCallback(request, callback, ErrorResponse.fromWalletErrorString(error.message))
    }

    /**
     * Executing the swap needs the txid, so it can only start after the wallet has created and
     * returned the transaction.
     */
    override fun onResult(transaction: CreateTransactionResult) {
        val binanceExecuteSwapParams = SwapApiModel.BinanceExecuteSwapParams(swapId.toString(), transaction.txid)

        SwapService.binanceExecuteSwapService(binanceExecuteSwapParams,
            SwapTokensExecuteCallback(request, transaction, callback)
        )
    }
}

/*
 * Last step of a token swap. Once the execute-swap request succeeds, it emits the swap-signing web
 * view event for the request and the created transaction, with null as the third argument, and
 * then reports true. An error from that request goes to SigningService's swap error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.SwapApiModel
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class SwapTokensExecuteCallback(
    private val request: Signing.SwapTokensTransactionSignData,
    private val transaction: CreateTransactionResult,
    private val callback: M1EnqueueCallback<Boolean>?,
) : M1EnqueueCallback<SwapApiModel.BinanceExecuteSwapRequestResponse>() {
    override fun onSuccess(binanceExecuteSwapRequestResponse: SwapApiModel.BinanceExecuteSwapRequestResponse) {
        M1WebViewEvents.swapTokensTransactionSign(request, transaction, null)
        callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.swapTokensTransactionSignOnErrorCallback(request, callback, errorBody)
    }
}

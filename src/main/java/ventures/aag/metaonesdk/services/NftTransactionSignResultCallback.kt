/*
 * Completes an NFT signing flow after the pending transaction has been recorded. A successful
 * record emits the NFT-signing web view event with the created transaction and request, then
 * reports true. Server errors and failures that carry only a message both go to SigningService's
 * NFT error handler, the latter after the message is wrapped as a wallet error.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.wallet.results.CreateTransactionResult
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.models.api.TransactionAPIModel
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class NftTransactionSignResultCallback(
    private val result: CreateTransactionResult,
    private val request: Signing.NFTTransactionSignData,
    private val callback: M1EnqueueCallback<Boolean>?,
): M1EnqueueCallback<TransactionAPIModel.TransactionResponse>() {
    override fun onSuccess(response: TransactionAPIModel.TransactionResponse) {
        M1WebViewEvents.signNFTTransaction(result, request)

        this.callback?.onSuccess(true)
    }

    override fun onError(errorBody: ErrorResponse) {
        SigningService.nftTransactionSignOnErrorCallback(request, callback, errorBody)
    }

    override fun onFailure(message: String) {
        SigningService.nftTransactionSignOnErrorCallback(request, callback, ErrorResponse.fromWalletErrorString(message))
    }
}

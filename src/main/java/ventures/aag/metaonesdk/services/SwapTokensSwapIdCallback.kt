/*
 * Receives the swap id from the prepare-swap request and signs the swap's currency transaction.
 * The id is stored on the request's context, custom nonce and gas limit options are built, and
 * WalletService signs with the PIN secret. SwapTokensTransactionCallback continues with the same
 * id, and errors go to SigningService's swap error handler.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing

class SwapTokensSwapIdCallback(
    private val request: Signing.SwapTokensTransactionSignData,
    private val externalWalletId: String?,
    private val data: Signing.CurrencyTransactionData,
    private val signActionRequest: Signing.SignActionRequest,
    private val callback: M1EnqueueCallback<Boolean>?,
) : M1EnqueueCallback<String?>() {
    override fun onSuccess(swapId: String?) {
        // If the context is null the id is not stored there, but it is still passed on to the next
        // step.
        request.data.context?.swapId = swapId

        val options = mutableMapOf<String, Any>()

        if (request.nonce != null) {
            options["custom_nonce"] = request.nonce
        }

        // A blank or missing gas limit becomes 0, while "21000" gives 21000L; a non-numeric value
        // makes toLong throw.
        if (request.gasLimit?.isNotBlank() == true) {
            options["custom_gas_limit"] = request.gasLimit!!.toLong()
        } else {
            options["custom_gas_limit"] = 0
        }

        val walletService = WalletService()

        walletService.signCurrencyTransaction(
            walletId = externalWalletId?.toLong() ?: 0L,
            toAddress = data.receiverAddress,
            amount = data.amount,
            transactionFee = request.gasPrice ?: "",
            description = request.description ?: "",
            pinSecret = signActionRequest.pinSecret,
            extras = options,
            callback = SwapTokensTransactionCallback(request, callback, swapId)
        )
    }

    override fun onError(errorResponse: ErrorResponse) {
        SigningService.swapTokensTransactionSignOnErrorCallback(request, callback, errorResponse)
    }
}

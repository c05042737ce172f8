/*
 * Handles the wallet library's result of signing a Solana transaction requested from the browser.
 * On success it builds a JSON-RPC style reply and posts it to the web view, then reports true to
 * the optional caller. On failure the error is wrapped and handed to SigningService.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult
import org.json.JSONObject
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class BrowserSignSolanaTransactionCallback(private val callback: M1EnqueueCallback<Boolean>?, private val request: Signing.BrowserSignSolanaTransactionData) :
    Callback<SignedRawTxResult> {
    override fun onError(error: Throwable) {
        SigningService.browserSignSolanaTransactionOnErrorCallback(callback, ErrorResponse.fromCurrencyTxErrorString(error.message, true))
    }

    override fun onResult(result: SignedRawTxResult) {
        // The reply reuses the incoming event's id and jsonrpc so the page can match it to its
        // request. The public key comes from the request's wallet address and the signature from
        // the signed result.
        val message = JSONObject()
            .put("message", "browserSignSolanaTransaction")
            .put("sol_signTransaction", "sol_signTransaction")
            .put("data", JSONObject()
                .put("id", request.event.id)
                .put("jsonrpc", request.event.jsonrpc)
                .put("result", JSONObject()
                    .put("publicKey", request.walletAddress)
                    .put("signature", result.signedTx)
                )
            )

        M1WebViewEvents.browserSignSolanaTransaction(message)
        this.callback?.onSuccess(true)
    }
}

package ventures.aag.metaonesdk.models

// Nested sign-data and RPC event models of the Signing class.
abstract class Signing {
    data class CurrencyTransactionSignData(
        val data: CurrencyTransactionData,
        val type: String,
        val label: String,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?
    )

    data class EventTransactionSignData(
        val data: UnsignedRpcTransactionData,
        val type: String,
        val label: String,
        val event: ReceivedEvent,
        val contractTxData: ReceivedEvent,
        val description: String?,
        val gasPrice: String?,
        val gasLimit: String?,
        val nonce: Long?,
        val detailsLabel: String,
        val fromWalletId: String,
        val fromWalletAddress: String?,
        val externalWalletId: String,
        val chainId: String,
        val bip44: String
    )

    /**
     * result and signedTx are var and can be set after construction, which also changes equals and
     * hashCode.
     */
    data class DispatchedRpcEventData(
        val id: String?,
        val jsonrpc: String?,
        var result: String?,
        val error: JsonRpcErrorMessage?,
        var signedTx: String?,
    )

    data class DispatchedRpcEvent(
        var message: String?,
        var data: DispatchedRpcEventData?,
        val method: String?,
        val type: String?
    )

    /**
     * Both fields are nullable and nothing here enforces that exactly one is set; callers must
     * handle either, both or neither.
     */
    data class DispatchedRpcEventResponse(
        val response: DispatchedRpcEvent?,
        val error: ErrorResponse?
    )
}

package ventures.aag.metaonesdk.models

// Nested data classes for unsigned transactions, PIN validation, and WalletConnect and
// wallet creation signing.
abstract class Signing {
    data class WalletConnectMessageSignData(
        val type: String,
        val label: String,
        val message: String,
        val event: ReceivedEvent,
        val externalWalletId: Long,
    )

    data class WalletConnectTransactionCancelData(
        val data: CancelWCTransactionData,
        val type: String,
        val label: String,
        val externalWalletId: Long,
        val bip44: String,
        val chainId: String,
        val from: String,
    )

    data class WalletCreationData(
        val name: String,
        val currency: CurrencyData
    )

    data class WalletCreateSign(
        val data: WalletCreationData,
    )

    data class ValidatePinData(
        val id: String,
        val type: String
    )

    data class ValidatePinEventResponse(
        val request: ValidatePinData,
        val result: Boolean,
        val error: ErrorResponse?
    )

    /**
     * Equality and hashCode compare data through its own equals, so two instances match by value
     * only if that object defines value equality.
     */
    data class UnsignedTransaction(
        val data: Any,
        val publicKey: String,
        val encoded: String
    )

    /**
     * Unlike the other signing payloads here, label is nullable, so readers must handle a missing
     * label.
     */
    data class ValidatePinSignData(
        val data: ValidatePinData,
        val type: String,
        val label: String?
    )

}

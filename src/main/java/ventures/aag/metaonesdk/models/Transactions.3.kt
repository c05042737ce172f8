package ventures.aag.metaonesdk.models

/**
 * Serves as a namespace: the class declares no members of its own, and the nested types need no
 * outer instance.
 */
abstract class Transactions {
    enum class TxDataTypes {
        NFT,
        TOKEN,
        ERC20,
        ERC721,
        ERC1155,
        SFT,
        COIN,
        CONTRACT
    }

    /**
     * gasPriceData is typed Any?, so no shape is enforced here and consumers must check its
     * runtime type before use.
     */
    data class GetTransactionParamsResponse(
        val time: String,
        val isZeroGas: Boolean,
        val txFee: String,
        val gasPrice: String,
        val gasLimit: String,
        val nonce: Long,
        val gasPriceData: Any?
    )

    data class Metadata(
        val chainid: String
    )

    data class GetTransactionParamsRequest(
        val wallet: Wallet,
        val multiplier: Int,
        val minGasPrice: String,
        val minGasLimit: String,
        val txDataType: TxDataTypes,
        val txData: TxData
    ) {
        /**
         * Every field is nullable, so a TxData with all nulls is still a valid value.
         */
        data class TxData(
            val instanceId: String?,
            val contractAddress: String?,
            val amount: String?,
            val data: String?,
            val value: String?,
            val fixedNonce: Long?

        )

        data class Wallet(
            val _id: String,
            val address: String,
            val externalCurrencyId: String,
            val externalWalletId: String,
            val isEvm: Boolean,
            val chainId: String?,
            val rpcUrl: String?
        )
    }

    data class Ledger(
        val bigNumber: String,
        val number: String,
        val decimals: Long
    )
}

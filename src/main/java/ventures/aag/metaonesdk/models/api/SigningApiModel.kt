/*
 * Holds data classes for fee tier, gas price and gas limit replies and the gas limit request.
 */
package ventures.aag.metaonesdk.models.api

import ventures.aag.metaonesdk.models.Transactions

class SigningApiModel {

    /**
     * Each tier defaults to an empty Fee and withdrawMin to null, so it can be built with no
     * arguments.
     */
    data class GetTransactionFeeResult(
        var high: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
        var medium: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
        var low: TransactionAPIModel.Fee = TransactionAPIModel.Fee(),
        var withdrawMin: String? = null
    )

    /**
     * Unlike GasLimitResponse, data and responseCode here are non-null.
     */
    data class GasPriceResponse(
        val data: GetTransactionFeeResult,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    data class GasLimitResponse(
        val gasLimit: String?,
        val responseCode: String?,
        val errorType: String?,
        val error: String?
    )

    /**
     * Every field is nullable and has no default, so each must be passed explicitly.
     */
    data class GasLimitRequest(
        val chainId: String?,
        val from: String?,
        val to: String?,
        val params: String?,
        val data: String?,
        val type: Transactions.TxDataTypes?,
        val value: String?
    )
}

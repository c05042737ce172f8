/*
 * Wraps the transactions API calls and gathers the fee, gas and nonce values a transaction needs
 * before it is sent. The list, detail and pending-record calls pass their Retrofit call through
 * Helpers, so the caller's M1EnqueueCallback gets the outcome. getTransactionParams starts three
 * independent asynchronous requests: a fee estimate from WalletService, a gas limit from
 * ApiClient.signing, and the next nonce. Each completion writes into local variables shared by the
 * closures. Every completion, on success or error, calls onTransactionParamsReady, which reports
 * to the caller only once gas price, gas limit and nonce are all set.
 */
package ventures.aag.metaonesdk.services

import com.cybavo.wallet.service.api.Callback
import com.cybavo.wallet.service.wallet.Fee
import com.cybavo.wallet.service.wallet.results.GetTransactionFeeResult
import java.math.BigDecimal
import ventures.aag.metaonesdk.api.ApiClient
import ventures.aag.metaonesdk.api.Helpers
import ventures.aag.metaonesdk.helpers.CurrencyHelper
import ventures.aag.metaonesdk.models.ErrorResponse
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Transactions
import ventures.aag.metaonesdk.models.api.SigningApiModel
import ventures.aag.metaonesdk.models.api.TransactionAPIModel

/**
 * Holds no state of its own; getTransactionParams keeps its in-progress values in locals, so each
 * invocation has its own set.
 */
object TransactionsService {

    /**
     * Description: Paginated list of TXs involving this {walletId}.
     */
    fun getTransactions(
        walletId: String?,
        assetRef: String?,
        bip44: String?,
        tokenAddress: String?,
        page: Int?,
        offset: Int?,
        callback: M1EnqueueCallback<TransactionAPIModel.TransactionsResponse>? = null
    ) = ApiClient.transactions
        .getTransactions(
            walletId,
            assetRef,
            bip44,
            tokenAddress,
            page,
            offset
        )
        .enqueue(Helpers.convertRetroToM1Callback(callback))


    /**
     * Description: Get more info about a transaction.
     */
    fun getTransaction(
        id: String?,
        chainId: String?,
        bip44: String?,
        callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>? = null
    ) = ApiClient.transactions
        .getTransaction(
            id,
            chainId,
            bip44
        )
        .enqueue(Helpers.convertRetroToM1Callback(callback))


    /**
     * Description: Records a pending transaction on the server.
     */
    fun recordPendingTransaction(
        data: TransactionAPIModel.PendingTransactionData,
        callback: M1EnqueueCallback<TransactionAPIModel.TransactionResponse>
    ) = ApiClient.transactions
        .recordPendingTransaction(data)
        .enqueue(Helpers.convertRetroToM1Callback(callback))

    /**
     * Looks up network extra data under the key externalCurrencyId, underscore, chainId, so
     * currency "abc" on chain "7" reads "abc_7". A missing entry or a null gasless flag counts as
     * false.
     */
    fun isGasLess(
        chainId: String,
        externalCurrencyId: String
    ): Boolean {
        // If either id is empty, the lookup is skipped and the result is false, so a key such as
        // "_7" is never formed.
        if (chainId.isNotEmpty() && externalCurrencyId.isNotEmpty()) {
            val networkData = CurrencyHelper.getNetworkExtraData(externalCurrencyId + "_" + chainId)
            return networkData?.gasless == true
        }
        return false
    }

    /**
     * Maps a speed choice onto a fee tier: 0 is low and 1 is medium. Any other value, such as -1
     * or 5, falls through to high.
     */
    fun getSpeedByNumber(speed: Int, result: GetTransactionFeeResult): Fee {
        return when (speed) {
            0 -> result.low
            1 -> result.medium
            else -> result.high
        }
    }

    /**
     * The three requests below run concurrently and may finish in any order. The caller's callback
     * fires when the last missing value arrives, and it fires from whichever request completes at
     * that moment.
     */
    fun getTransactionParams(
        params: Transactions.GetTransactionParamsRequest,
        currentSpeedNum: Int,
        callback: Callback<Transactions.GetTransactionParamsResponse>
    ) {
        val wallet = params.wallet
        // chainId must be non-null here; the !! throws NullPointerException before any request is
        // started.
        val chainId = wallet.chainId!!
        val gaslessTx = isGasLess(chainId, wallet.externalCurrencyId)
        var gasPrice: String? = null
        var gasLimit: String? = null
        var nonce: Long? = null
        var estimatedTime = ""


        // The adjusted currency id must parse as a Long, or toLong throws NumberFormatException
        // before the fee request is made.
        val currencyId = CurrencyHelper.getAdjustedExternalCurrencyId(
            wallet.chainId,
            wallet.externalCurrencyId
        ).toLong()

        val toAddress = "0x485532467A363eE2aEE68996009367D1C78c7f56"

        WalletService().estimateTransactionFee(currencyId, object : Callback<GetTransactionFeeResult> {
            // If the fee estimate fails, the gas price falls back to params.minGasPrice and
            // estimatedTime stays an empty string.
            override fun onError(error: Throwable) {
                gasPrice = params.minGasPrice
                onTransactionParamsReady(
                    gasPrice,
                    gasLimit,
                    nonce,
                    estimatedTime,
                    gaslessTx,
                    callback
                )
            }

            override fun onResult(result: GetTransactionFeeResult) {
                // Each fee is raised to at least the minimum gas price
                val min = params.minGasPrice.toBigDecimalOrNull()

                val fast = result.high?.amount?.toBigDecimalOrNull()
                // For example, a high amount of "5" with a minimum of "10" becomes "10". If either
                // value fails to parse, the tier keeps its original amount.
                if (fast != null && min != null) {
                    result.high.amount = listOf(fast, min).maxOrNull().toString()
                }
                val medium = result.medium?.amount?.toBigDecimalOrNull()
                if (medium != null && min != null) {
                    result.medium.amount = listOf(medium, min).maxOrNull().toString()
                }
                val slow = result.low?.amount?.toBigDecimalOrNull()
                if (slow != null && min != null) {
                    result.low.amount = listOf(slow, min).maxOrNull().toString()
                }

                // The chosen tier's description becomes the estimated time returned to the caller,
                // and its amount becomes the gas price.
                val fees = getSpeedByNumber(currentSpeedNum, result)
                estimatedTime = fees.description
                gasPrice = fees.amount.toString()
                onTransactionParamsReady(
                    gasPrice,
                    gasLimit,
                    nonce,
                    estimatedTime,
                    gaslessTx,
                    callback
                )
            }
        })

        // Gas limit
        // Define params separately due the various transaction types.
        val txData = params.txData
        // Each type supplies a "to" entry plus either an encoded argument list or raw call data.
        // Keys a type leaves out read as null when passed below.
        val gasLimitParams = when (params.txDataType) {
            Transactions.TxDataTypes.TOKEN -> mapOf(
                "to" to txData.contractAddress,
                "params" to "[\"$toAddress\", \"1\"]"
            )

            // The NFT arguments are the wallet's own address as owner, the fixed recipient, and
            // the token instance id.
            Transactions.TxDataTypes.NFT -> mapOf(
                "to" to txData.contractAddress,
                "params" to "[\"${wallet.address}\", \"$toAddress\", \"${txData.instanceId}\"]"
            )

            // The SFT arguments add an amount of "1" and a data argument of "0x0" after the owner,
            // recipient and instance id.
            Transactions.TxDataTypes.SFT -> mapOf(
                "to" to txData.contractAddress,
                "params" to "[\"${wallet.address}\", \"$toAddress\", \"${txData.instanceId}\", \"1\", \"0x0\"]"
            )

            // Contract calls send txData.data instead of params, so the params argument below is
            // null for them.
            Transactions.TxDataTypes.CONTRACT -> mapOf(
                "to" to txData.contractAddress,
                "data" to txData.data
            )

            else -> mapOf(
                "to" to toAddress,
                "params" to "[\"$toAddress\", \"1\"]"
            )
        }

        // The txDataType travels with the request alongside whichever of params or data the map
        // holds.
        ApiClient.signing
            .estimateGasLimit(
                wallet.chainId,
                wallet.address,
                gasLimitParams["to"],
                params.txDataType,
                gasLimitParams["params"],
                gasLimitParams["data"]
            )
            .enqueue(Helpers.convertRetroToM1Callback(object : M1EnqueueCallback<SigningApiModel.GasLimitResponse>() {

                // A successful response with a null gasLimit falls back to params.minGasLimit, the
                // same value the error path uses.
                override fun onSuccess(response: SigningApiModel.GasLimitResponse) {
                    gasLimit = response.gasLimit ?: params.minGasLimit
                    onTransactionParamsReady(
                        gasPrice,
                        gasLimit,
                        nonce,
                        estimatedTime,
                        gaslessTx,
                        callback
                    )
                }

                override fun onError(errorBody: ErrorResponse) {
                    gasLimit = params.minGasLimit
                    onTransactionParamsReady(
                        gasPrice,
                        gasLimit,
                        nonce,
                        estimatedTime,
                        gaslessTx,
                        callback
                    )
                }
            }))

        // Get Next Nonce
        WalletService().getNextNonce(
            wallet.externalWalletId.toLong(),
            wallet.isEvm,
            params.txData?.fixedNonce,
            object : Callback<Long> {
                // A failed nonce lookup uses 0, so the result can still be delivered.
                override fun onError(error: Throwable) {
                    nonce = 0
                    onTransactionParamsReady(
                        gasPrice,
                        gasLimit,
                        nonce,
                        estimatedTime,
                        gaslessTx,
                        callback
                    )
                }

                // A null nonce from the wallet service is also treated as 0.
                override fun onResult(response: Long?) {
                    nonce = response ?: 0
                    onTransactionParamsReady(
                        gasPrice,
                        gasLimit,
                        nonce,
                        estimatedTime,
                        gaslessTx,
                        callback
                    )
                }
            })

    }

    // Reports the result once gas price, gas limit and nonce are all known
    private fun onTransactionParamsReady(
        gasPrice: String?,
        gasLimit: String?,
        nonce: Long?,
        estimatedTime: String,
        isGasless: Boolean,
        callback: Callback<Transactions.GetTransactionParamsResponse>
    ) {
        // Each of the five completion handlers calls this method. Calls made before all three
        // values are set return without reporting anything, and this method never calls
        // callback.onError.
        if (gasPrice != null && gasLimit != null && nonce != null) {

            // Calculate technical parameters
            val gasPriceBD = BigDecimal(gasPrice)
            // The fee is gas price times gas limit; for example, 20 × 21000 gives "420000". Both
            // strings must be decimal numbers, because BigDecimal's constructor throws
            // NumberFormatException otherwise.
            val txFee = gasPriceBD.multiply(BigDecimal(gasLimit)).toString()

            callback.onResult(
                Transactions.GetTransactionParamsResponse(
                    estimatedTime,
                    isGasless,
                    txFee,
                    gasPrice.lowercase(),
                    gasLimit,
                    nonce,
                    null
                )
            )
        }
    }

}

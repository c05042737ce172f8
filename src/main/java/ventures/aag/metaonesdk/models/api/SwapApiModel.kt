/*
 * Groups the data-only models used for token swaps. SwapTokensParams carries an optional quote and
 * two asset descriptions, the prepare response holds a swap id, and the execute parameters hold a
 * swapId and a txnId. None of the nested classes extends SwapApiModel, so the sealed class only
 * acts as a namespace and has no subtypes for a when expression to match. Every type is a Kotlin
 * data class, so equality, hashing and copy work field by field, and no code here checks or
 * converts values.
 */
package ventures.aag.metaonesdk.models.api

sealed class SwapApiModel {

    /**
     * Both quote and slippage may be null, but fromAsset and toAsset are required. Each asset's
     * amount is a String rather than a number.
     */
    data class SwapTokensParams (
        val quote: SwapQuote?,
        val slippage: String?,
        val fromAsset: SwapAssetType,
        val toAsset: SwapAssetType
    ) {
        data class SwapAssetType(
            val symbol: String,
            val contractAddress: String,
            val address: String,
            val externalAddress: String,
            val bip44: String,
            val chainId: String,
            val amount: String
        )
        /**
         * Numeric fields are kept as Double, while most fee and credit values are kept as String.
         * Only isValid, isSuccess, msg and crossChainFee accept null, so every other field needs a
         * value at construction.
         */
        data class SwapQuote(
            val isValid: Boolean?,
            val data: Data,
            val discountFee: String,
            val discountMessage: String,
            val fromSymbol: String,
            val toSymbol: String,
            val amount: Double,
            val fromPrice: Double,
            val toPrice: Double,
            val isWorthToSwap: Boolean,
            val minAmount: Double,
            val numberOfHops: Int,
            val priceRate: Double,
            val thirdPartyRate: Double,
            val aagRate: String,
            val totalFeePercentage: String,
            val discountPercentage: String,
            val thirdPartyFee: String,
            val aagFee: String,
            val withdrawalFee: String,
            val withdrawalFeeAfterAbsorb: String,
            val withdrawalFeeAfterAbsorbUserCurr: String,
            val totalFee: String,
            val estimatedAmountB: Double,
            val estimatedAmountBInUsd: Double,
            val minPercentReturn: Double,
            val depositAddress: String,
            val isSuccess: Boolean?,
            val msg: String?,
            val fromTokenAddress: String,
            val toTokenAddress: String,
            val fromTokenAmount: String,
            val contractAddress: String,
            val srcChainId: String,
            val destChainId: String,
            val xyFee: Fee,
            val quote: Quote,
            val toTokenAmount: String,
            val fromTokenValue: Double,
            val toTokenValue: Double,
            val crossChainFee: Double?,
            val creditUsage: String,
            val creditUsageUserCurr: String
        ) {
            data class TokenInfo(
                val tokenAddress: String,
                val chainId: String,
                val symbol: String,
            )
            data class ChainSwaps(
                val dexNames: List<String>,
                val fromToken: TokenInfo,
                val toToken: TokenInfo
            )

            data class Data(
                val error: String,
            )

            data class Fee(
                val amount: Double,
                val symbol: String
            )

            // Holds three ChainSwaps groups, none of them nullable, plus its own toTokenAmount
            // String, which is separate from the field of the same name on SwapQuote.
            data class Quote(
                val sourceChainSwaps: ChainSwaps,
                val crossChainSwap: ChainSwaps,
                val destChainSwaps: ChainSwaps,
                val toTokenAmount: String
            )

        }
    }

    /**
     * data is non-null while errorType and error are nullable, so every instance must carry a
     * BinancePrepareSwapDataType even when an error is set.
     */
    data class BinancePrepareSwapResponse(
        val data: BinancePrepareSwapDataType,
        val responseCode: String,
        val errorType: String?,
        val error: String?
    ) {
        data class BinancePrepareSwapDataType(
            val swapId: String,
        )
    }

    data class BinanceExecuteSwapRequestResponse(
        val responseCode: String,
        val errorType: String?,
        val error: String?
    )

    /**
     * Both swapId and txnId are required, non-null Strings.
     */
    data class BinanceExecuteSwapParams(
        val swapId: String,
        val txnId: String
    )
}

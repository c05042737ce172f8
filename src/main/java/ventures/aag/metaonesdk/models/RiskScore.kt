/*
 * Models a risk check result as an integer risk plus explanatory messages.
 */
package ventures.aag.metaonesdk.models

sealed class RiskScore {
    data class RiskScoreData(
        val risk: Int,
        val messages: List<RiskScoreMessage>
    ) {
        /**
         * Every field defaults to null, so a message may carry any subset of them.
         */
        data class RiskScoreMessage(
            val contractAddress: String? = null,
            val walletAddress: String? = null,
            val type: String? = null,
            val message: String? = null,
            val reason: String? = null
        )
    }
}

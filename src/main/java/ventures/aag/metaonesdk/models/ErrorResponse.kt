/*
 * Builds ErrorResponse values from wallet error strings, M1 API HTTP responses and Throwables, and
 * turns them back into Throwables as JSON. Wallet strings are searched for a "(code) text" pair,
 * and a translation keyed by that code, if one is found, replaces the raw text. Input that can't
 * be parsed falls back to a generic "unknown.error" response with a localized message. toThrowable
 * and fromThrowable work as a pair: the first puts the serialized response into the Throwable
 * message, and the second parses that message back.
 */
package ventures.aag.metaonesdk.models

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import ventures.aag.metaonesdk.AppState

data class ErrorResponse(
    @SerializedName("code") var code: String?,
    @SerializedName("responseCode") val responseCode: String,
    @SerializedName("errorType") val errorType: String,
    @SerializedName("error") var error: String,
    @SerializedName("data") val data: Data? = null
) {
    companion object {
        /**
         * Parses the string as fromWalletErrorString does. With replaceMsg set, a response code of
         * "321", or a raw string mentioning "nonce too low", swaps the message for the
         * already-confirmed translation.
         */
        fun fromCurrencyTxErrorString(
            errorString: String?,
            replaceMsg: Boolean = false
        ): ErrorResponse {
            val response = fromWalletErrorString(errorString)
            // Replace error msg for edge cases
            if (replaceMsg && (response.responseCode == "321" || errorString?.contains("nonce too low") == true)) {
                response.error = AppState.getTranslation("SignAction.transaction_already_confirmed")
            }
            return response
        }

        /**
         * A null string, or one with no "(code) text" match, gives the unknown wallet error.
         * Otherwise code is always "400" and responseCode carries the parsed number.
         */
        fun fromWalletErrorString(errorString: String?): ErrorResponse {
            if (errorString == null) {
                return extractUnknownError(errorType = "wallet")
            }

            // The first "(digits) text" match anywhere in the string is used. For example, "(123)
            // insufficient funds" gives code "123" and message "insufficient funds"; "(-1)" gives "-1".
            val regex = """\((-?\d+)\)\s+(.+)""".toRegex()
            val result = regex.find(errorString)

            if (result != null) {
                val code = result.groupValues[1]
                val rawMessage = result.groupValues[2]
                // A translation for the code wins over the raw text; the raw text is used only
                // when the lookup returns null.
                val mappedMsg = extractMsgWithCode(code)

                val errorResponse = ErrorResponse(
                    code = "400",
                    responseCode = code,
                    errorType = "wallet",
                    error = mappedMsg ?: rawMessage
                )

                // These overrides run after the mapping, so they replace even a translated
                // message. For example, "(-1) The operation couldn’t be completed." ends with the
                // fee-settings message.
                when {
                    code == "-1" && rawMessage.contains("The operation couldn\u2019t be completed.") -> {
                        errorResponse.error = AppState.getTranslation("SignAction.fail_review_fee_settings")
                    }
                    rawMessage.contains("message: unknown version") -> {
                        errorResponse.error = AppState.getTranslation("SignAction.sending_tkn_not_supported")
                    }
                }
                return errorResponse
            }

            return extractUnknownError(errorType = "wallet")
        }

        /**
         * A null response or body gives a null string, so Gson returns null and setting code
         * throws; malformed JSON also throws, and the catch returns the generic "aag" error. Gson
         * fills fields without Kotlin null checks, so keys missing from the body come out null
         * even where a type is non-null.
         */
        fun fromM1Api(response: Response<*>?): ErrorResponse {
            val errorString = response?.errorBody()?.string()
            return try {
                val errorResponse = Gson().fromJson(errorString, ErrorResponse::class.java)
                // The HTTP status code always replaces the code from the error body
                errorResponse.code = response?.code().toString()
                errorResponse
            } catch (e: Exception) {
                extractUnknownError(errorType = "aag")
            }
        }

        /**
         * For example, code "123" looks up "errorMessages.error_msg_123" and returns whatever
         * getTranslation gives for it, null included.
         */
        fun extractMsgWithCode(code: String): String? {
            val key = "errorMessages.error_msg_$code"
            return AppState.getTranslation(key)
        }

        /**
         * Code "-1" and responseCode "unknown.error" mark a response that could not be parsed;
         * only errorType changes with the source.
         */
        private fun extractUnknownError(errorType: String): ErrorResponse {
            return ErrorResponse(
                code = "-1",
                responseCode = "unknown.error",
                errorType = errorType,
                error = AppState.getLocalization().error_something_went_wrong
            )
        }

        /**
         * The JSON becomes the Throwable message, which is what fromThrowable reads back.
         */
        fun toThrowable(errorResponse: ErrorResponse): Throwable {
            val errorString = Gson().toJson(errorResponse)
            return Throwable(errorString)
        }

        fun fromThrowable(error: Throwable?): ErrorResponse {
            val gson = Gson()
            return try {
                // An empty message parses to null, which is handled as a message that isn't JSON
                gson.fromJson(error?.message ?: "", ErrorResponse::class.java) ?: throw JsonParseException("No error body")
            } catch (e: JsonParseException) {
                // Messages that are not JSON land here and are kept as the error text. A null
                // Throwable or null message gets the localized generic message, while an empty
                // message stays "".
                ErrorResponse(
                    code = "-1",
                    responseCode = "unknown.error",
                    errorType = "aag",
                    error = error?.message ?: AppState.getLocalization().error_something_went_wrong
                )
            }
        }

        /**
         * Only response code "135" counts as an incorrect PIN; every other code returns true.
         */
        fun isNotIncorrectPinError(errorBody: ErrorResponse): Boolean {
            return errorBody.responseCode != "135"
        }
    }
}

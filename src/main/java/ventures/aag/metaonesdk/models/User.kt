/*
 * Groups the user models: a profile, a two-flag user state built from a wallet service result, and
 * a change observer.
 */
package ventures.aag.metaonesdk.models

import com.cybavo.wallet.service.auth.results.GetUserStateResult
import com.google.gson.annotations.SerializedName

sealed class User {

    data class Profile(
        val user: String,
        val name: String,
        val email: String,
        val avatar: String? = null,
        @SerializedName("@update")
        val update: Long? = null
    )

    data class UserState(
        var setPin: Boolean = false,
        var setSecurityQuestions: Boolean = false,
    ) {
        companion object {
            /**
             * A null result, null state or null flag each give false, since only an explicit true
             * passes the == true check.
             */
            fun fromExternalWalletType(userResponse: GetUserStateResult?): UserState = UserState().apply {
                setPin = userResponse?.userState?.setPin == true
                setSecurityQuestions = userResponse?.userState?.setSecurityQuestions == true
            }
        }
    }

    interface UserDataObserver {
        /**
         * The empty default body lets implementers skip overriding it.
         */
        fun onDataChanged() {}
    }
}

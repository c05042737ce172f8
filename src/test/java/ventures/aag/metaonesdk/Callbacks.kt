/*
 * A Callback that discards both result and error, for outcomes tests ignore.
 */
package ventures.aag.metaonesdk

import com.cybavo.wallet.service.api.Callback

object Callbacks {
    fun <T> ignore() = object : Callback<T> {
        override fun onError(error: Throwable?) {}
        override fun onResult(result: T) {}
    }
}

/*
 * Turns one-shot web-view events into typed callbacks. Each public method registers a handler on
 * the shared publisher under a fixed event name. The handler decodes the JSON payload with Gson
 * and then unsubscribes. Since the publisher keeps one handler per name, a new registration
 * replaces a pending one.
 */
package ventures.aag.metaonesdk.utils

import com.google.gson.Gson

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.models.Signing

class M1WebViewEventCallback {
    private fun <T> subscribeToEvent(eventName: String, callback: ((T) -> Unit)?, eventType: Class<T>) {
        AppState.m1WebViewEventPublisher.subscribe(eventName) { eventData ->
            callback?.invoke(Gson().fromJson(eventData, eventType))
            // Removing the handler after its first call makes each subscription fire at most once.
            AppState.m1WebViewEventPublisher.unsubscribe(eventName)
        }
    }

    fun currencySendTransaction(callback: M1EnqueueCallback<Boolean>?) {
        subscribeToEvent(M1WebViewEvents.CURRENCY_TRANSACTION_EVENT_NAME,
            { eventResponse: Signing.CurrencyTransactionEventResponse ->
                if (eventResponse.error != null) {
                    callback?.onError(eventResponse.error)
                } else {
                    callback?.onSuccess(true)
                }
            }, Signing.CurrencyTransactionEventResponse::class.java)
    }

    fun browserTransactionSign(callback: ((Signing.DispatchedRpcEventResponse) -> Unit)?) {
        subscribeToEvent(M1WebViewEvents.BROWSER_TRANSACTION_EVENT_NAME,
            callback, Signing.DispatchedRpcEventResponse::class.java)
    }
}

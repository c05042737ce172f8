/*
 * Maps each event name to at most one handler and calls it synchronously with the published
 * string; re-subscribing replaces the handler.
 */
package ventures.aag.metaonesdk.utils

class M1WebViewEventPublisher {
    private val eventSubscribers = mutableMapOf<String, (String) -> Unit>()

    fun subscribe(eventName: String, subscriber: (String) -> Unit) {
        eventSubscribers[eventName] = subscriber
    }

    fun unsubscribe(eventName: String) {
        eventSubscribers.remove(eventName)
    }

    fun publish(eventName: String, message: String) {
        // Publishing a name with no handler does nothing.
        eventSubscribers[eventName]?.invoke(message)
    }
}

/*
 * Pairs an event type with a nullable callback that clearCallback can drop while keeping the
 * subscription itself.
 */
package p.haeg.ads

data class EventSubscription<T>(val event: AdEventType, var callback: ((T) -> Unit)?) {

    fun clearCallback() {
        callback = null
    }

    override fun toString(): String = "EventBusParams(event=$event, callback=$callback)"

}

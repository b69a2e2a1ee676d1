/*
 * Delivers each event to every registered listener in registration order. Changing the list during
 * send makes the ArrayList iterator throw ConcurrentModificationException.
 */
package player

class ListenerSet {
    fun interface Listener {
        fun onEvent(eventId: Int, event: Any)
    }

    val listeners = ArrayList<Listener>()

    fun send(eventId: Int, event: Any) {
        for (listener in listeners) listener.onEvent(eventId, event)
    }
}

/*
 * Builds event contexts from the owning player's timeline at call time and a period, which may be
 * null. It also dispatches events to its listener set.
 */
package analytics

import player.ListenerSet
import player.PlayerImpl
import source.MediaPeriodId

class AnalyticsCollector(val player: PlayerImpl) {
    val queueTracker = MediaPeriodQueueTracker()
    val listenerSet = ListenerSet()
    val eventContexts = HashMap<Int, EventContext>()

    fun contextFor(period: MediaPeriodId?) = EventContext(player.getCurrentTimeline(), period)

    fun currentContext() = contextFor(queueTracker.currentPlayerPeriod)

    fun dispatch(context: EventContext, eventId: Int, event: Any) {
        // The context is stored before sending, so listeners can look it up during send; a later
        // event with the same id replaces it.
        eventContexts[eventId] = context
        listenerSet.send(eventId, event)
    }
}

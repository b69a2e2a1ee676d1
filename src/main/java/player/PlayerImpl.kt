/*
 * Holds a timeline, a current period index, video format and size, a listener set and an analytics
 * collector tied to this player. getCurrentTimeline returns whichever timeline is set at call
 * time.
 */
package player

import analytics.AnalyticsCollector
import media.TrackFormat
import media.VideoDimensions

class PlayerImpl {
    var timeline = Timeline(emptyList())
    var periodIndex = 0
    /**
     * Passes this during construction; AnalyticsCollector only stores the reference, so no field
     * that is still unset gets read.
     */
    val analyticsCollector = AnalyticsCollector(this)
    var videoFormat: TrackFormat? = null
    var videoSize: VideoDimensions? = null
    val listenerSet = ListenerSet()

    fun getCurrentTimeline() = timeline
}

/*
 * A value pair of a timeline and an optional period, compared by value as a data class.
 */
package analytics

import player.Timeline
import source.MediaPeriodId

data class EventContext(val timeline: Timeline, val period: MediaPeriodId?)

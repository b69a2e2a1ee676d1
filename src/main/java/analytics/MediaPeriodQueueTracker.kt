/*
 * Holds the period queue and the playing, reading and current player periods, and maps the ones a
 * given timeline contains to that timeline. findCurrentPlayerPeriod gets the player's current uid
 * through the timeline and matches it against the queue. It falls back to the playing period only
 * when the queue is empty.
 */
package analytics

import com.google.common.collect.ImmutableList
import player.PlayerImpl
import player.Timeline
import source.MediaPeriodId

class MediaPeriodQueueTracker {
    var queue: ImmutableList<MediaPeriodId> = ImmutableList.of()
    var playingPeriod: MediaPeriodId? = null
    var readingPeriod: MediaPeriodId? = null
    var currentPlayerPeriod: MediaPeriodId? = null
    /**
     * A scratch Period reused for lookups, since Timeline.getPeriod overwrites and returns the one
     * passed in.
     */
    val period = Timeline.Period()
    var timelines: Map<MediaPeriodId, Timeline> = emptyMap()

    fun updateTimelines(timeline: Timeline) {
        // Duplicates collapse into one key, and periods whose uid the timeline lacks are dropped.
        // E.g. queue [a, b, c], playing a, reading b and timeline uids [a, b] give keys {a, b}.
        timelines = (queue + listOfNotNull(playingPeriod, readingPeriod, currentPlayerPeriod))
            .filter { it.periodUid in timeline.periodUids }
            .associateWith { timeline }
    }

    companion object {
        @JvmStatic
        fun findCurrentPlayerPeriod(
            player: PlayerImpl,
            queue: List<MediaPeriodId>,
            playingPeriod: MediaPeriodId?,
            period: Timeline.Period
        ): MediaPeriodId? {
            val timeline = player.getCurrentTimeline()
            // With an empty timeline there is no current uid; returning here also avoids the index
            // lookup throwing.
            if (timeline.isEmpty()) return null
            // periodIndex must lie within the timeline's uids, or the list lookup throws
            // IndexOutOfBoundsException.
            val uid = timeline.getPeriod(player.periodIndex, period).uid
            return queue.firstOrNull { it.periodUid == uid }
                ?: playingPeriod?.takeIf { queue.isEmpty() && it.periodUid == uid }
        }
    }
}

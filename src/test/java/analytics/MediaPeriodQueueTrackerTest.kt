/*
 * Checks findCurrentPlayerPeriod for an empty timeline, a match in the queue and the empty-queue
 * fallback to the playing period.
 */
package analytics

import analytics.MediaPeriodQueueTracker.Companion.findCurrentPlayerPeriod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import player.PlayerImpl
import player.Timeline
import source.MediaPeriodId

class MediaPeriodQueueTrackerTest {
    @Test
    fun findCurrentPlayerPeriod() {
        val player = PlayerImpl()
        val period = Timeline.Period()
        val a = MediaPeriodId("a")
        val b = MediaPeriodId("b")
        // A fresh player has an empty timeline, so the result is null whatever the queue holds.
        assertNull(findCurrentPlayerPeriod(player, listOf(a), a, period))
        player.timeline = Timeline(listOf("b", "a"))
        // Index 1 of [b, a] makes "a" the current uid.
        player.periodIndex = 1
        // a is found in the queue even though b is playing.
        assertEquals(a, findCurrentPlayerPeriod(player, listOf(b, a), b, period))
        // The playing period stands in only for an empty queue, and only with the current uid.
        assertEquals(a, findCurrentPlayerPeriod(player, listOf(), a, period))
        assertNull(findCurrentPlayerPeriod(player, listOf(b), a, period))
        assertNull(findCurrentPlayerPeriod(player, listOf(), b, period))
    }
}

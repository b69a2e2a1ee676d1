/*
 * A value that bundles an event context, decode stats and an int kind.
 */
package shared

import analytics.EventContext
import playback.DecodeStats

data class CountersAction(val context: EventContext, val counters: DecodeStats, val kind: Int)

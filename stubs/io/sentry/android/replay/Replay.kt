// Stand-in for the Sentry replay cache and recorder config.
package io.sentry.android.replay

import io.sentry.ReplayRecording

class ReplayCache {
    val segments = HashMap<ReplayRecording, List<Any?>>()
}

class ScreenshotRecorderConfig(val width: Int, val height: Int)

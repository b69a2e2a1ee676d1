// Stand-in for the Sentry Flutter replay recorder.
package io.sentry.flutter

import io.sentry.android.replay.ScreenshotRecorderConfig

class SentryFlutterReplayRecorder {
    var config: ScreenshotRecorderConfig? = null

    companion object {
        @JvmStatic
        fun configure(recorder: SentryFlutterReplayRecorder, config: ScreenshotRecorderConfig) {
            recorder.config = config
        }
    }
}

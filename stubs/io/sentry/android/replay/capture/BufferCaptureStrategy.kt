// Stand-in for the Sentry replay buffer strategy.
package io.sentry.android.replay.capture

import java.io.File

class BufferCaptureStrategy {
    companion object {
        @JvmStatic
        fun deleteFile(file: File, strategy: BufferCaptureStrategy) {
            file.delete()
        }
    }
}

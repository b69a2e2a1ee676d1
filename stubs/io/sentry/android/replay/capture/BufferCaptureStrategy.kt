// Stand-in for the Sentry replay buffer strategy: only the obfuscated segment deletion called here.
package io.sentry.android.replay.capture

import java.io.File

class BufferCaptureStrategy {
    companion object {
        @JvmStatic
        fun b(file: File, strategy: BufferCaptureStrategy) {
            file.delete()
        }
    }
}

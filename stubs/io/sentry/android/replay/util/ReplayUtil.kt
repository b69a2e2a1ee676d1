// Stand-in for the Sentry replay utilities.
package io.sentry.android.replay.util

import android.util.Log
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.android.replay.ReplayCache
import java.util.LinkedList

class PersistableLinkedList<E> : LinkedList<E>() {
    companion object {
        @JvmStatic
        fun persist(list: PersistableLinkedList<*>, recording: ReplayRecording, cache: ReplayCache) {
            cache.segments[recording] = ArrayList(list)
        }
    }
}

object ExecutorsKt {
    @JvmStatic
    fun runSafely(task: Runnable, options: SentryOptions, name: String) {
        try {
            task.run()
        } catch (e: Throwable) {
            // Logs via android.util.Log and ignores options, where the Sentry SDK uses the
            // options' logger.
            Log.e("ExecutorsKt", "Failed to execute task " + name, e)
        }
    }
}

class ReplayExecutorService {
    var isShutdown = false

    companion object {
        @JvmStatic
        fun runUnlessShutdown(task: Runnable, service: ReplayExecutorService) {
            if (!service.isShutdown) task.run()
        }
    }
}

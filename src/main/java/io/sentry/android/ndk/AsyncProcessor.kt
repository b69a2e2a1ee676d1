/*
 * Runs queued tasks in FIFO order until the queue is empty, counting each task that returns. Tasks
 * queued during a run are run in the same pass. A throwing task is already removed, stops the
 * drain and is not counted.
 */
package io.sentry.android.ndk

class AsyncProcessor {
    val queue = ArrayDeque<Runnable>()

    companion object {
        @JvmStatic
        fun runQueued(processor: AsyncProcessor, counter: TotalCounter) {
            while (processor.queue.isNotEmpty()) {
                processor.queue.removeFirst().run()
                counter.total++
            }
        }
    }
}

package io.sentry.android.ndk

class AsyncProcessor {
    val queue = ArrayDeque<Runnable>()

    companion object {
        /** Runs the queued tasks in order until the queue is empty, counting each. */
        @JvmStatic
        fun a(processor: AsyncProcessor, counter: TotalCounter) {
            while (processor.queue.isNotEmpty()) {
                processor.queue.removeFirst().run()
                counter.total++
            }
        }
    }
}

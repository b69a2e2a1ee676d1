/*
 * Forwards each outcome to the wrapped callback, then shuts the executor down in a finally block.
 * The executor is shut down even when the callback throws. Shutdown lets tasks already queued
 * finish but refuses new ones.
 */
package fontrequest

import emojiloader.LoaderCallback
import java.util.concurrent.ThreadPoolExecutor

class ExecutorLoaderCallback(val callback: LoaderCallback, val executor: ThreadPoolExecutor) : LoaderCallback {
    override fun onLoaded(font: ByteArray) {
        try {
            callback.onLoaded(font)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(throwable: Throwable) {
        try {
            callback.onFailed(throwable)
        } finally {
            executor.shutdown()
        }
    }
}

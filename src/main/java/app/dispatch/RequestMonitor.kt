/*
 * Holds a mutable list of futures; the test expects one of them to be removed on its own.
 */
package app.dispatch

import com.google.common.util.concurrent.ListenableFuture

class RequestMonitor {
    val pendingFutures: MutableList<ListenableFuture<*>> = ArrayList()
}

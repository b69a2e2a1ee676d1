/*
 * A mutable long count starting at zero; AsyncProcessor adds one per finished task.
 */
package io.sentry.android.ndk

class TotalCounter {
    var total = 0L
}

// Stand-in for Play services' task completion source.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    var result: Any? = null
    var exception: Exception? = null
}

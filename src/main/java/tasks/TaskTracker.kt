/*
 * Counts finished tasks from zero; onTaskDone adds one.
 */
package tasks

class TaskTracker {
    var done = 0

    fun onTaskDone() {
        done++
    }
}

/*
 * Starts out running; stop sets the flag to false.
 */
package presence

class WriterSession {
    var running = true

    fun stop() {
        running = false
    }
}

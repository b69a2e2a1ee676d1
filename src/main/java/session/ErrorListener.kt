/*
 * A single-method callback that receives session settings and a session error.
 */
package session

fun interface ErrorListener {
    fun onError(settings: SessionSettings, error: SessionError)
}

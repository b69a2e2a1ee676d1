/*
 * Keeps capture result listeners in a set, so a listener added twice is held once.
 */
package shared

import cameraimpl.CaptureResultListener

class ListenerSetHolder {
    val resultListeners = HashSet<CaptureResultListener>()
}

/*
 * Holds a listener with one callback for a capture failure and one for successful results.
 */
package cameraimpl

import core.CaptureFailure

class CaptureCallbackRelay(val listener: Listener) {
    interface Listener {
        fun onCaptureFailure(failure: CaptureFailure)
        fun onCaptureSuccess(results: List<*>)
    }
}

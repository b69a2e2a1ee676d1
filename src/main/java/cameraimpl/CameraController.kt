/*
 * Keeps use case attach states and derives the session's use cases from them. refreshSession takes
 * the ids whose state is both active and attached, in insertion order. The result is a snapshot
 * until the next refresh.
 */
package cameraimpl

import android.util.Log
import session.UseCaseAttachState

class CameraController {
    val attachState = UseCaseAttachState()
    var sessionUseCases: Set<String> = emptySet()

    fun debugLog(message: String, throwable: Throwable?) {
        Log.d("CameraController", message, throwable)
    }

    fun refreshSession() {
        sessionUseCases = attachState.useCaseStates.filterValues { it.active && it.attached }.keys
    }
}

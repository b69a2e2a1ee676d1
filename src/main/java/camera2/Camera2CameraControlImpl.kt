/*
 * Collects capture requests in a list and keeps capture result listeners in the session callback's
 * set. It also picks AF and AE modes from those the camera characteristics list: the preferred
 * mode if listed, else mode 1 if listed, else 0.
 */
package camera2

import android.hardware.camera2.CameraCharacteristics
import cameraimpl.CaptureResultListener
import core.CaptureConfig
import shared.ListenerSetHolder

class Camera2CameraControlImpl(val characteristics: CameraCharacteristics, val zoomControl: ZoomControl) {
    val sessionCallback = ListenerSetHolder()
    var sessionUpdateId = 0L

    /** Requests wait here for the camera device. */
    val submittedRequests = ArrayList<CaptureConfig>()

    fun getCurrentSessionUpdateId() = sessionUpdateId

    fun submitCaptureRequests(requests: List<CaptureConfig>) {
        // Appends in the given order and keeps earlier requests; the example prints the list's
        // size after a focus run.
        submittedRequests.addAll(requests)
    }

    fun addCaptureResultListener(listener: CaptureResultListener) {
        // The set is a HashSet, so adding the same listener twice keeps one entry and no call
        // order is defined.
        sessionCallback.resultListeners.add(listener)
    }

    fun getSupportedAfMode(preferredMode: Int) =
        getSupportedMode(characteristics, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, preferredMode)

    companion object {
        @JvmStatic
        fun getSupportedAeMode(characteristics: CameraCharacteristics, preferredMode: Int) =
            getSupportedMode(characteristics, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, preferredMode)

        private fun getSupportedMode(characteristics: CameraCharacteristics, key: CameraCharacteristics.Key<IntArray>, preferredMode: Int): Int {
            // A camera that does not report the key yields 0, whatever mode is preferred.
            val modes = characteristics.get(key) ?: return 0
            // E.g. with modes [0, 1, 3], preferring 3 gives 3 and preferring 4 gives 1; with modes
            // [0, 3], preferring 4 gives 0.
            return if (preferredMode in modes) preferredMode else if (1 in modes) 1 else 0
        }
    }
}

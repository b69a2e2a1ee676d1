/*
 * Holds one CameraCaptureSession.StateCallback; the test expects onSurfacePrepared calls to reach
 * it.
 */
package capture

import android.hardware.camera2.CameraCaptureSession

class SessionStateCallbackWrapper(val stateCallback: CameraCaptureSession.StateCallback)

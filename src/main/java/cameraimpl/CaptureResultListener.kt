package cameraimpl

import android.hardware.camera2.TotalCaptureResult

fun interface CaptureResultListener {
    /** Returns true when the listener is done and is to be dropped. */
    fun onCaptureResult(result: TotalCaptureResult): Boolean
}

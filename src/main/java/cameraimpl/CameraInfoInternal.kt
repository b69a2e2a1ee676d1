/*
 * A read-only holder of an optional camera id and an optional state LiveData.
 */
package cameraimpl

import androidx.lifecycle.LiveData

class CameraInfoInternal(private val cameraId: String?, private val cameraState: LiveData?) {
    fun getCameraId() = cameraId

    fun getCameraState() = cameraState
}

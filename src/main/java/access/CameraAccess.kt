/*
 * Reads the camera id list from a CameraManager. It rethrows a CameraAccessException as
 * CameraAccessFailure with the original as cause; other exceptions pass through unchanged.
 */
package access

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager

class CameraAccess(private val manager: CameraManager) {
    fun cameraIdList(): Array<String> = try {
        manager.cameraIdList
    } catch (e: CameraAccessException) {
        throw CameraAccessFailure(e)
    }
}

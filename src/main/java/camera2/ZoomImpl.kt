/*
 * Returns the crop Rect it was built with; it is the same mutable instance on every call.
 */
package camera2

import android.graphics.Rect

class ZoomImpl(private val cropSensorRegion: Rect) {
    fun getCropSensorRegion() = cropSensorRegion
}

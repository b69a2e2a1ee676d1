/*
 * Wraps CameraAccess and pushes a camera list or an error, either possibly null, to each
 * registered listener in order.
 */
package presence

import access.CameraAccess

class CameraPresenceSource(val cameraManager: CameraAccess) {
    fun interface Listener {
        fun onPresence(cameras: List<CameraEntry>?, error: Throwable?)
    }

    val listeners = ArrayList<Listener>()

    fun publish(cameras: List<CameraEntry>?, error: Throwable?) {
        for (listener in listeners) listener.onPresence(cameras, error)
    }
}

/*
 * Pairs an options bundle with an int kind. createCaptureRequestOption prefixes a request key's
 * name, e.g. android.control.afMode gives camera2.captureRequest.option.android.control.afMode.
 */
package camera2config

import android.hardware.camera2.CaptureRequest
import cameraimpl.OptionsBundle

class Camera2ImplConfig(val options: OptionsBundle, val kind: Int) {
    companion object {
        @JvmStatic
        fun createCaptureRequestOption(key: CaptureRequest.Key<*>) = "camera2.captureRequest.option." + key.name
    }
}

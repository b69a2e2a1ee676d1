/*
 * Accumulates option configs and callbacks for one CaptureConfig. build copies both lists, so
 * changing or reusing the builder afterwards leaves configs already built untouched.
 */
package core

import camera2config.Camera2ImplConfig

class CaptureConfigBuilder {
    /**
     * -1 reaches the built config unless the caller sets a template type.
     */
    var templateType = -1
    var useRepeatingSurface = false
    private val implementationOptions = ArrayList<Camera2ImplConfig>()
    private val cameraCaptureCallbacks = ArrayList<Any>()

    fun addImplementationOptions(config: Camera2ImplConfig) {
        implementationOptions.add(config)
    }

    fun addCameraCaptureCallback(callback: Any) {
        cameraCaptureCallbacks.add(callback)
    }

    fun build() = CaptureConfig(templateType, useRepeatingSurface, implementationOptions.toList(), cameraCaptureCallbacks.toList())
}

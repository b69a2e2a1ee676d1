/*
 * Holds a template type, a repeating-surface flag, option configs and callbacks as read-only
 * properties.
 */
package core

import camera2config.Camera2ImplConfig

class CaptureConfig(
    val templateType: Int,
    val useRepeatingSurface: Boolean,
    val implementationOptions: List<Camera2ImplConfig>,
    val cameraCaptureCallbacks: List<Any>
)

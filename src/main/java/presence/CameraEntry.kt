/*
 * A value pairing a list of camera ids with an optional tag.
 */
package presence

data class CameraEntry(val cameraIds: List<String>, val tag: Any?)

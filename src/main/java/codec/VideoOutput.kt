/*
 * Holds a single listener that takes new VideoDimensions.
 */
package codec

import media.VideoDimensions

class VideoOutput(val listener: Listener) {
    fun interface Listener {
        fun onVideoSizeChanged(size: VideoDimensions)
    }
}

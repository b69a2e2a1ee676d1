/*
 * A value event that wraps one VideoDimensions.
 */
package playback

import media.VideoDimensions

data class VideoSizeEvent(val size: VideoDimensions)

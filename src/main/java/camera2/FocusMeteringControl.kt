/*
 * Holds the focus and metering state of one camera control, and maps normalised metering points
 * into sensor rectangles. FocusResultListener reads the AF auto flag from here, stores the AF
 * state and completes the running focus completer. FocusScheduledTask acts only when its id equals
 * focusTimeoutCounter. It then either fails the pending focus or clears all three rectangle arrays
 * and unregisters sessionUpdateListener from the camera control's session callback.
 */
package camera2

import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle
import android.util.Log
import android.util.Rational
import androidx.concurrent.futures.CallbackToFutureAdapter
import cameraimpl.CaptureResultListener
import core.MeteringPoint
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

class FocusMeteringControl(
    val cameraControl: Camera2CameraControlImpl,
    val scheduler: ScheduledExecutorService,
    val previewAspectRatio: Rational?
) {
    var isActive = false
    var template = 1
    var sessionUpdateListener: CaptureResultListener? = null
    /**
     * FocusResultListener and FocusScheduledTask both set this completer and then null it, so a
     * later result or task finds nothing to complete.
     */
    var runningFocusCompleter: CallbackToFutureAdapter.Completer<Boolean>? = null
    var autoCancelHandle: ScheduledFuture<*>? = null
    var focusTimeoutHandle: ScheduledFuture<*>? = null
    /**
     * FocusScheduledTask's cancel branch resets all three arrays to the shared EMPTY_RECTANGLES;
     * the example prints afRects after a focus run.
     */
    var afRects = EMPTY_RECTANGLES
    var aeRects = EMPTY_RECTANGLES
    var awbRects = EMPTY_RECTANGLES
    /**
     * When true, FocusResultListener waits for a locked AF state before completing;
     * FocusScheduledTask's cancel branch sets it back to false.
     */
    var isInAfAutoMode = false
    /**
     * Success flag that FocusResultListener passes to the completer; the timeout branch of
     * FocusScheduledTask forces it to false.
     */
    var isFocusSuccessful = false
    /**
     * The last AF state FocusResultListener saw; it is null when a result lacks the AF state key.
     */
    var currentAfState: Int? = 0
    /**
     * A FocusScheduledTask whose id differs from this value does nothing, so tasks made for an
     * earlier request are ignored.
     */
    var focusTimeoutCounter = 0L

    /**
     * Turns at most [maxRegions] points into rectangles of [cropRegion]. The points lie in the preview frame:
     * the largest rectangle of [aspectRatio] centred in [cropRegion].
     */
    fun getMeteringRectangles(
        points: List<MeteringPoint>,
        maxRegions: Int,
        aspectRatio: Rational,
        cropRegion: Rect,
        meteringMode: Int
    ): ArrayList<MeteringRectangle> {
        // The list is filled in point order, so the first accepted points win when maxRegions cuts
        // the list short.
        val rectangles = ArrayList<MeteringRectangle>()
        val frame = Rect(cropRegion)
        // Fits the preview frame inside the crop. A narrower preview keeps the full height with a
        // centred width; otherwise it keeps the full width with a centred height. Equal ratios
        // leave the frame about equal to the crop.
        if (aspectRatio.toFloat() < cropRegion.width().toFloat() / cropRegion.height()) {
            // E.g. ratio 1 in crop (0, 0, 4000, 3000): 1 < 1.333, so the width is 3000 and the
            // frame runs from x 500 to 3500.
            val width = (cropRegion.height() * aspectRatio.toFloat()).toInt()
            frame.left = cropRegion.centerX() - width / 2
            frame.right = frame.left + width
        } else {
            // E.g. ratio 16/9 in that crop: 1.778 is not below 1.333, so the height is 4000 /
            // 1.778 = 2250 and the frame runs from y 375 to 2625.
            val height = (cropRegion.width() / aspectRatio.toFloat()).toInt()
            frame.top = cropRegion.centerY() - height / 2
            frame.bottom = frame.top + height
        }
        for (point in points) {
            // Only accepted points count toward maxRegions; a maxRegions of 0 or less returns an
            // empty list.
            if (rectangles.size >= maxRegions) break
            // A point outside 0..1 on either axis, NaN included, is logged and skipped rather than
            // clamped.
            if (point.x !in 0f..1f || point.y !in 0f..1f) {
                Log.w("FocusMeteringControl", "Skipping invalid metering point for mode " + meteringMode)
                continue
            }
            // E.g. point (0.5, 0.5) with size 0.1 in the 16/9 frame above: the centre is (2000,
            // 1500) and the half sizes are 200 and 112.5. Truncation then gives Rect(1800, 1387,
            // 2200, 1612).
            val centerX = frame.left + point.x * frame.width()
            val centerY = frame.top + point.y * frame.height()
            val halfWidth = point.size * frame.width() / 2
            val halfHeight = point.size * frame.height() / 2
            val rect = Rect((centerX - halfWidth).toInt(), (centerY - halfHeight).toInt(),
                (centerX + halfWidth).toInt(), (centerY + halfHeight).toInt())
            // Clips rectangles that reach past the crop. E.g. in the ratio 1 frame, x 0 with size
            // 1 spans -1000 to 2000 and is cut to 0 to 2000.
            rect.intersect(cropRegion)
            // Every rectangle gets the maximum metering weight; points carry no weight of their
            // own.
            rectangles.add(MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX))
        }
        return rectangles
    }

    companion object {
        /**
         * A shared zero-length array that all three rectangle fields start from and are reset to;
         * JvmField exposes it as a plain static field.
         */
        @JvmField
        val EMPTY_RECTANGLES = arrayOf<MeteringRectangle>()
    }
}

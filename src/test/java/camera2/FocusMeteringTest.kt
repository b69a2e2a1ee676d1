/*
 * Robolectric tests of FocusMeteringControl and the camera control behind it. JUnit builds a fresh
 * instance per test, so each test starts with new characteristics, a Camera2CameraControlImpl over
 * a 4000 x 3000 crop and a control on its own single-thread scheduled executor. A focus request
 * runs through DispatchRunnable into a ListenableFuture. Capture results carrying an AF state are
 * then fed back to finish it. outcome folds a failed future into its exception class, so one
 * assertEquals covers success and failure. The control must be marked active before a request, or
 * the request is cancelled.
 */
package camera2

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics.*
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.util.Rational
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.dispatch.DispatchRunnable
import camera2config.Camera2ImplConfig.Companion.createCaptureRequestOption
import cameraimpl.*
import core.*
import io.sentry.android.ndk.a_2
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics
import org.robolectric.shadows.ShadowTotalCaptureResult.newTotalCaptureResult

@RunWith(RobolectricTestRunner::class)
class FocusMeteringTest {
    /**
     * Only the AF region cap is set, so AE regions count as unsupported; supportedModes relies on
     * 3 being in the AF list and 4 not.
     */
    private val characteristics = newCameraCharacteristics().also {
        shadowOf(it).set(CONTROL_MAX_REGIONS_AF, 1)
        shadowOf(it).set(CONTROL_AF_AVAILABLE_MODES, intArrayOf(0, 1, 3))
        shadowOf(it).set(CONTROL_AE_AVAILABLE_MODES, intArrayOf(0, 1))
    }
    private val cameraControl = Camera2CameraControlImpl(characteristics, ZoomControl(ZoomImpl(Rect(0, 0, 4000, 3000))))
    private val control = FocusMeteringControl(cameraControl, Executors.newSingleThreadScheduledExecutor(), null)
    /**
     * The third value sizes the rectangle against the region: 0.1 of 4000 x 3000 gives 400 x 300.
     */
    private val center = listOf(MeteringPoint(0.5f, 0.5f, 0.1f))

    /**
     * The runnable runs at once with the future's completer, so the request is already submitted
     * when focus returns; "focus" is only the future's debug tag.
     */
    private fun focus(action: FocusMeteringAction) =
        CallbackToFutureAdapter.getFuture<Boolean> { DispatchRunnable(control, 20, it, action).run(); "focus" }

    /**
     * get() blocks, so this is only called where the future should already be done.
     */
    private fun outcome(future: ListenableFuture<Boolean>): Any? = try { future.get() } catch (e: ExecutionException) { e.cause!!::class }

    private fun result(afState: Int) = newTotalCaptureResult().also { shadowOf(it).set(CaptureResult.CONTROL_AF_STATE, afState) }

    @Test
    fun focusAndMeteringThroughToTheResult() {
        // Before isActive is set, a valid request is cancelled rather than run.
        assertEquals(OperationCanceledException::class, outcome(focus(FocusMeteringAction(center, listOf(), listOf(), 3000))))
        control.isActive = true
        // No AE regions are supported.
        assertEquals(IllegalArgumentException::class, outcome(focus(FocusMeteringAction(listOf(), center, listOf(), 0))))
        // A second request while this one is pending cancels it, as checked next.
        val earlier = focus(FocusMeteringAction(center, listOf(), listOf(), 0))
        val future = focus(FocusMeteringAction(center, listOf(), listOf(), 3000))
        assertEquals(OperationCanceledException::class, outcome(earlier))
        // Centre (2000, 1500) plus or minus 200 x 150 gives 1800..2200 by 1350..1650.
        assertEquals(listOf(Rect(1800, 1350, 2200, 1650)), control.afRects.map { it.rect })
        val options = cameraControl.submittedRequests.last().implementationOptions.single().options.values
        assertEquals(1, options[createCaptureRequestOption(CaptureRequest.CONTROL_AF_TRIGGER)])
        assertEquals(1, options[createCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE)])
        assertEquals(setOf(control.sessionUpdateListener), cameraControl.sessionCallback.resultListeners)
        // The auto-cancel is due within the action's 3000 ms and the focus timeout after it; the
        // ranges allow for time passed since scheduling.
        assertTrue(control.focusTimeoutHandle!!.getDelay(MILLISECONDS) in 4000..5000)
        assertTrue(control.autoCancelHandle!!.getDelay(MILLISECONDS) in 2000..3000)
        // Code 22 is the case doneResultListenersDropped in A2Test covers: the locked state lets
        // the control's listener complete the future with true and be dropped.
        a_2(22, cameraControl.sessionCallback, result(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED)).run()
        assertEquals(true, outcome(future))
        assertTrue(cameraControl.sessionCallback.resultListeners.isEmpty())
    }

    @Test
    fun meteringRectangles() {
        // With a 1:1 ratio the crop loses 500 on each side, leaving 3000 x 3000, so the centre
        // point with size 0.1 spans 1850..2150 by 1350..1650.
        val crop = Rect(0, 0, 4000, 3000)
        // With a cap of 1, (0, 0) at size 0.5 spans -1000..1000 by -750..750 and is clipped to
        // 0..1000 by 0..750.
        val points = listOf(MeteringPoint(1.5f, 0.5f, 0.1f), MeteringPoint(0f, 0f, 0.5f), MeteringPoint(0.5f, 0.5f, 0.1f))
        // The point outside 0..1 is skipped, the corner one clipped, the last one over the cap.
        assertEquals(listOf(Rect(0, 0, 1000, 750)), control.getMeteringRectangles(points, 1, Rational(4, 3), crop, 1).map { it.rect })
        // A square preview is the centred 3000 x 3000 part of the crop region.
        assertEquals(listOf(Rect(1850, 1350, 2150, 1650)), control.getMeteringRectangles(center, 3, Rational(1, 1), crop, 1).map { it.rect })
        assertTrue(control.getMeteringRectangles(points, 0, Rational(4, 3), crop, 1).isEmpty())
    }

    @Test
    fun optionPriority() {
        val bundle = MutableOptionsBundle.create()
        // A required-priority value survives the later plain insert, so "ae" stays 1, while for
        // "af" a required insert beats the plain 0 and the next required one replaces it, ending
        // at 3.
        bundle.insertOptionWithPriority("ae", OptionPriority.HIGH_PRIORITY_REQUIRED, 1)
        bundle.insertOption("ae", 0)
        bundle.insertOption("af", 0)
        bundle.insertOptionWithPriority("af", OptionPriority.HIGH_PRIORITY_REQUIRED, 2)
        bundle.insertOptionWithPriority("af", OptionPriority.HIGH_PRIORITY_REQUIRED, 3)
        assertEquals(mapOf("ae" to 1, "af" to 3), OptionsBundle.from(bundle).values)
    }

    @Test
    fun supportedModes() {
        // A listed AF mode comes back unchanged; 4 is not listed and falls back to 1. For AE, 3
        // absent from {0, 2} gives 0, as does having no AE list.
        assertEquals(3, cameraControl.getSupportedAfMode(3))
        assertEquals(1, cameraControl.getSupportedAfMode(4))
        assertEquals(0, Camera2CameraControlImpl.getSupportedAeMode(newCameraCharacteristics().also {
            shadowOf(it).set(CONTROL_AE_AVAILABLE_MODES, intArrayOf(0, 2))
        }, 3))
        assertEquals(0, Camera2CameraControlImpl.getSupportedAeMode(newCameraCharacteristics(), 1))
    }

    @Test
    fun focusResultWaitsForLockInAutoMode() {
        // The completer is set directly, so the listener is tested without a request.
        val future = CallbackToFutureAdapter.getFuture<Boolean> { control.runningFocusCompleter = it; "focus" }
        control.isInAfAutoMode = true
        val listener = FocusResultListener(control, true, 0)
        // In AF auto mode a scanning state keeps the listener waiting; a locked state, even not
        // focused, ends it and completes the future with false.
        assertFalse(listener.onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN)))
        assertTrue(listener.onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)))
        assertEquals(false, outcome(future))
        // Outside AF auto mode any result counts at once.
        assertTrue(FocusResultListener(control, false, 0).onCaptureResult(result(CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN)))
    }

    @Test
    fun scheduledTasksOfTheCurrentRequestOnly() {
        control.isActive = true
        val future = focus(FocusMeteringAction(center, listOf(), listOf(), 0))
        // A task with first argument 0 leaves this request pending, one with 1 completes it with
        // false, and (1, 1) also clears the AF rectangles, auto mode and result listeners.
        FocusScheduledTask(control, 0, 0).run()
        assertFalse(future.isDone)
        FocusScheduledTask(control, 1, 0).run()
        assertEquals(false, outcome(future))
        FocusScheduledTask(control, 1, 1).run()
        assertEquals(0, control.afRects.size)
        assertFalse(control.isInAfAutoMode)
        assertTrue(cameraControl.sessionCallback.resultListeners.isEmpty())
    }
}

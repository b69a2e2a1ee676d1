// The README's example: runs a few branches end to end under Robolectric, the host, and prints what came back.
package example

import access.CameraAccess
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics.CONTROL_MAX_REGIONS_AF
import android.hardware.camera2.CameraManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.control.ControlledUrl
import app.dispatch.DispatchRunnable
import camera2.*
import com.google.common.collect.ImmutableList
import core.*
import io.sentry.android.ndk.a_2
import java.util.concurrent.Executors
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics
import player.*
import presence.*
import source.MediaPeriodId

/**
 * Robolectric supplies working Android classes on the JVM, such as Rect, CameraManager and the
 * shadow camera characteristics.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun main() {
        // Prints the control code and URL; ControlledUrlTest pins the exact text.
        println(ControlledUrl(3, "https://a.test/x"))

        // Timeline uids a and b with index 1 make b the current period.
        val player = PlayerImpl().apply { timeline = Timeline(listOf("a", "b")); periodIndex = 1 }
        val queue = ImmutableList.builder<MediaPeriodId>().add(MediaPeriodId("a"), MediaPeriodId("b"))
        DispatchRunnable(player, 3, queue, MediaPeriodId("b")).run()
        val tracker = player.analyticsCollector.queueTracker
        println("Queue update: playing ${tracker.playingPeriod}, reading ${tracker.readingPeriod}, current ${tracker.currentPlayerPeriod}")

        // This shadow camera reports at most one AF region.
        val characteristics = newCameraCharacteristics().also { shadowOf(it).set(CONTROL_MAX_REGIONS_AF, 1) }
        val cameraControl = Camera2CameraControlImpl(characteristics, ZoomControl(ZoomImpl(Rect(0, 0, 4000, 3000))))
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        // No preview aspect ratio is given, and the control is marked active before the run.
        val control = FocusMeteringControl(cameraControl, scheduler, null).apply { isActive = true }
        // One AF point at the centre with size 0.1, no AE or AWB points, and an auto-cancel of 0
        // ms.
        val action = FocusMeteringAction(listOf(MeteringPoint(0.5f, 0.5f, 0.1f)), listOf(), listOf(), 0)
        // The lambda's return value "focus" only labels the future in CallbackToFutureAdapter; the
        // completer it is passed goes to the runnable.
        CallbackToFutureAdapter.getFuture<Boolean> { DispatchRunnable(control, 20, it, action).run(); "focus" }
        println("Focus and metering: AF regions ${control.afRects.toList()}, ${cameraControl.submittedRequests.size} AF trigger submitted")
        // shutdownNow drops delayed tasks still queued and stops the scheduler's non-daemon worker
        // thread.
        scheduler.shutdownNow()

        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        // Both ids share one characteristics object.
        shadowOf(manager).addCamera("0", characteristics)
        shadowOf(manager).addCamera("1", characteristics)
        val source = CameraPresenceSource(CameraAccess(manager))
        // get() blocks until the completer passed in as it completes the future.
        println("Camera list: " + CallbackToFutureAdapter.getFuture<List<CameraEntry>> { a_2(26, source, it).run(); "cameras" }.get())
    }
}

/*
 * Robolectric tests that each hand a_2 a numeric code, a receiver object and a value, run it at
 * once and check what reached the receiver. The receivers cover Sentry scope, replay and
 * persistence objects, task and processor counters, player video state and analytics events,
 * camera use-case and presence state, processes, surfaces and writer sessions. The run and events
 * helpers are the only shared code. Every test builds its own objects, so no state carries over
 * from one test to the next.
 */
package io.sentry.android.ndk

import access.CameraAccess
import analytics.*
import android.graphics.SurfaceTexture
import android.hardware.camera2.*
import android.media.ImageWriter
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import cameraimpl.*
import codec.VideoOutput
import holders.SlotHolder
import io.sentry.*
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.util.ReplayExecutorService
import io.sentry.cache.PersistingScopeObserver
import io.sentry.flutter.SentryFlutterReplayRecorder
import io.sentry.protocol.*
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.createTempDirectory
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics
import org.robolectric.shadows.ShadowTotalCaptureResult.newTotalCaptureResult
import playback.*
import player.*
import presence.*
import session.*
import shared.*
import source.MediaPeriodId
import tasks.TaskTracker
import video.VideoEventDispatcher

@RunWith(RobolectricTestRunner::class)
class A2Test {
    /**
     * Builds and runs on the calling thread, so every effect is visible on the next line.
     */
    private fun run(c: Int, d: Any?, f: Any?) = a_2(c, d, f).run()

    /**
     * The returned list fills as the player's analytics collector notifies listeners, as (listener
     * id, event) pairs.
     */
    private fun events(player: PlayerImpl) = ArrayList<Any>().also { events ->
        player.analyticsCollector.listenerSet.listeners += ListenerSet.Listener { id, event -> events += id to event }
    }

    @Test
    fun nativeScope() {
        val scope = NdkScopeObserver()
        // Codes 0 to 2 are expected to land on trace, breadcrumbs and user respectively.
        run(0, scope, SpanContext("trace1"))
        run(1, scope, Breadcrumb("tap"))
        run(2, scope, User("u1"))
        assertEquals(SpanContext("trace1"), scope.trace)
        assertEquals(listOf(Breadcrumb("tap")), scope.breadcrumbs)
        assertEquals(User("u1"), scope.user)
    }

    @Test
    fun bufferedSegmentDeleted() {
        val file = File.createTempFile("segment", ".mp4")
        // The segment file is expected to be deleted; the strategy object itself is not checked.
        run(3, file, BufferCaptureStrategy())
        assertFalse(file.exists())
    }

    @Test
    fun replayExecutorRunsUntilShutDown() {
        val service = ReplayExecutorService()
        var runs = 0
        run(4, Runnable { runs++ }, service)
        // After shutdown the same call skips the task, so only the first runnable counts.
        service.isShutdown = true
        run(4, Runnable { runs++ }, service)
        assertEquals(1, runs)
    }

    @Test
    fun persistingScopeObserver() {
        val dir = createTempDirectory().toFile()
        val observer = PersistingScopeObserver(SentryOptions().apply { cacheDirPath = dir.path })
        // Runs one code, then reads back the file of that name in the cache dir, which holds the
        // value's toString() text.
        fun written(c: Int, value: Any, file: String) = run(c, observer, value).let { File(dir, file).readText() }
        assertEquals("SentryId(id=r1)", written(5, SentryId("r1"), "replay"))
        assertEquals("{os=android}", written(6, Contexts().apply { put("os", "android") }, "contexts"))
        assertEquals("checkout", written(7, "checkout", "transaction"))
        assertEquals("User(id=u1)", written(8, User("u1"), "user"))
        assertEquals("ERROR", written(9, SentryLevel.ERROR, "level"))
        var ran = false
        // Code 10 runs the given task rather than storing anything.
        run(10, observer, Runnable { ran = true })
        assertTrue(ran)
        assertEquals("Request(url=https://a.test)", written(11, Request("https://a.test"), "request"))
        // Code 12 replaces the file with one line per breadcrumb; code 13 then appends a line,
        // giving a then b.
        assertEquals("Breadcrumb(message=a)\n", written(12, listOf(Breadcrumb("a")), "breadcrumbs"))
        assertEquals("Breadcrumb(message=a)\nBreadcrumb(message=b)\n", written(13, Breadcrumb("b"), "breadcrumbs"))
    }

    @Test
    fun replayRecorderGetsConfig() {
        val recorder = SentryFlutterReplayRecorder()
        val config = ScreenshotRecorderConfig(720, 1280)
        run(14, recorder, config)
        // assertSame: the recorder keeps the very instance passed in.
        assertSame(config, recorder.config)
    }

    @Test
    fun trackerCountsTaskAlsoWhenItThrows() {
        val tracker = TaskTracker()
        run(15, tracker, Runnable {})
        // The exception still reaches the caller, yet the tracker counts that run too, hence 2.
        assertThrows(IllegalStateException::class.java) { run(15, tracker, Runnable { throw IllegalStateException() }) }
        assertEquals(2, tracker.done)
    }

    @Test
    fun videoSizeReachesOutput() {
        val sizes = ArrayList<VideoDimensions>()
        // The holder's second slot receives the size; its first is left null.
        run(16, SlotHolder(null, VideoOutput { sizes += it }), VideoDimensions(640, 480))
        assertEquals(listOf(VideoDimensions(640, 480)), sizes)
    }

    @Test
    fun videoSizeStoredBeforeEvent() {
        val player = PlayerImpl()
        val seen = ArrayList<Any?>()
        // The third element reads player.videoSize inside the listener, so a match shows the size
        // was stored before listeners ran.
        player.listenerSet.listeners += ListenerSet.Listener { id, event -> seen += Triple(id, event, player.videoSize) }
        val size = VideoDimensions(640, 480)
        run(17, VideoEventDispatcher(player.analyticsCollector), size)
        assertEquals(listOf(Triple(25, VideoSizeEvent(size), size)), seen)
    }

    @Test
    fun videoFormatThroughConstructor() {
        val player = PlayerImpl()
        val events = events(player)
        val format = TrackFormat()
        // This case is built through a three-argument constructor instead of a code; it stores the
        // format on the player and emits one analytics event.
        a_2(VideoEventDispatcher(player.analyticsCollector), format, FormatDetails()).run()
        assertSame(format, player.videoFormat)
        assertEquals(listOf(1017 to EventAction(13)), events)
    }

    @Test
    fun videoDisabled() {
        val player = PlayerImpl().apply { videoFormat = TrackFormat() }
        val events = events(player)
        val period = MediaPeriodId("p")
        // The current player period is set so the event context below can name it.
        player.analyticsCollector.queueTracker.currentPlayerPeriod = period
        val stats = DecodeStats()
        run(19, VideoEventDispatcher(player.analyticsCollector), stats)
        // Disabling emits one event carrying the timeline, that period and the decode stats, and
        // clears the stored format.
        assertEquals(listOf(1020 to CountersAction(EventContext(player.timeline, period), stats, 23)), events)
        assertNull(player.videoFormat)
    }

    @Test
    fun processInput() {
        // cat echoes its input, and readText returns only once cat sees end of input, so this also
        // relies on stdin being closed after the copy.
        val process = ProcessBuilder("cat").start()
        run(20, process, "hello".byteInputStream())
        assertEquals("hello", process.inputStream.bufferedReader().readText())
    }

    @Test
    fun asyncProcessorRunsQueuedTasks() {
        val processor = AsyncProcessor()
        val order = ArrayList<Int>()
        processor.queue += Runnable { order += 1 }
        processor.queue += Runnable { order += 2 }
        val counter = TotalCounter()
        // Queued tasks run in order, and the counter ends at their count, 2.
        run(21, processor, counter)
        assertEquals(listOf(1, 2), order)
        assertEquals(2L, counter.total)
    }

    @Test
    fun doneResultListenersDropped() {
        val holder = ListenerSetHolder()
        val waiting = CaptureResultListener { false }
        // A listener returning true is done and is removed; one returning false stays for later
        // results.
        holder.resultListeners += listOf(CaptureResultListener { true }, waiting)
        run(22, holder, newTotalCaptureResult())
        assertEquals(setOf(waiting), holder.resultListeners)
    }

    @Test
    fun sessionError() {
        val settings = SessionSettings()
        var got: Any? = null
        run(23, ErrorListener { s, e -> got = listOf(s, e) }, settings)
        // The listener receives the settings and a surface-needs-reset error.
        assertEquals(listOf(settings, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET), got)
    }

    @Test
    fun surfaceReleased() {
        val texture = SurfaceTexture(0)
        val surface = Surface(texture)
        // Code 24 with the surface and its texture leaves the surface invalid.
        run(24, surface, texture)
        assertFalse(surface.isValid)
    }

    @Test
    fun useCaseInactive() {
        val controller = CameraController()
        val states = controller.attachState.useCaseStates
        states["preview"] = UseCaseState().apply { active = true; attached = true }
        states["capture"] = UseCaseState().apply { active = true }
        states["video"] = UseCaseState().apply { active = true; attached = true }
        // "preview" is attached, so it only turns inactive and stays; "capture" is not attached
        // and is removed from the map. As the checks show, only use cases both attached and active
        // make the session set, here "video" alone.
        run(25, controller, "preview")
        run(25, controller, "capture")
        assertFalse(states["preview"]!!.active)
        assertEquals(setOf("preview", "video"), states.keys)
        assertEquals(setOf("video"), controller.sessionUseCases)
        states["video"]!!.attached = false
        // An unknown id changes no state entry, yet the session set is still recomputed and, with
        // "video" detached, comes out empty.
        run(25, controller, "unknown")
        assertEquals(setOf("preview", "video"), states.keys)
        assertEquals(setOf<String>(), controller.sessionUseCases)
    }

    @Test
    fun cameraList() {
        // Runs code 26 with a fresh presence source over the given manager and returns what
        // listeners saw, paired with the future's value or failure cause.
        fun fetch(manager: CameraManager): Pair<List<Any?>, Any?> {
            val source = CameraPresenceSource(CameraAccess(manager))
            val published = ArrayList<Any?>()
            source.listeners += CameraPresenceSource.Listener { cameras, error -> published += cameras ?: error }
            val future = CallbackToFutureAdapter.getFuture<List<CameraEntry>> { run(26, source, it); "fetch" }
            return published to try { future.get() } catch (e: ExecutionException) { e.cause }
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        shadowOf(manager).addCamera("0", newCameraCharacteristics())
        shadowOf(manager).addCamera("1", newCameraCharacteristics())
        // Each camera id becomes its own entry with a null second field, and listeners see the
        // same list the future returns.
        val entries = listOf(CameraEntry(listOf("0"), null), CameraEntry(listOf("1"), null))
        assertEquals(listOf(entries) to entries, fetch(manager))
        val failing = mock(CameraManager::class.java)
        // A failing cameraIdList turns into a PresenceFetchException, and the very same instance
        // is both the future's cause and the one thing published.
        `when`(failing.cameraIdList).thenThrow(CameraAccessException(CameraAccessException.CAMERA_ERROR))
        val (published, result) = fetch(failing)
        assertTrue(result is PresenceFetchException)
        assertSame(result, published.single())
    }

    @Test
    fun writerSessionClosed() {
        val session = WriterSession()
        val flag = AtomicBoolean(true)
        val writer = mock(ImageWriter::class.java)
        // With a writer present, the session stops, the flag is cleared and the writer closed.
        run(99, session, SlotHolder(writer, flag))
        // A null writer must not throw; nothing else is asserted for it.
        run(99, WriterSession(), SlotHolder(null, AtomicBoolean(true)))
        assertFalse(session.running)
        assertFalse(flag.get())
        verify(writer).close()
    }
}

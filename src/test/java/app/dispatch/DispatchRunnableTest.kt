/*
 * Runs DispatchRunnable with a target, an int kind and two arguments against many component types
 * under Robolectric. Each test checks the state or callbacks a run leaves behind. Tests build real
 * or mocked objects, run through the helper and assert on the objects they handed in. Several
 * tests run one kind twice to cover both outcomes.
 */
package app.dispatch

import android.content.*
import android.content.pm.ProviderInfo
import android.hardware.camera2.CameraCaptureSession
import android.net.Uri
import android.view.*
import android.webkit.*
import android.widget.FrameLayout
import androidx.fragment.app.*
import androidx.lifecycle.*
import cameraimpl.*
import capture.SessionStateCallbackWrapper
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.FirebaseApp
import core.*
import dualprocessing.DualSurfaceProcessor
import emoji.EmojiFontLoader
import emojiloader.LoaderCallback
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.sentry.*
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import items.*
import java.io.File
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS
import java.util.regex.Pattern
import kotlin.io.path.createTempDirectory
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import player.*
import processing.*
import source.MediaPeriodId

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Robolectric's application, used for views, the package manager and the content resolver.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh runnable per call and invokes run directly on the test thread, so each assert
     * follows the run in program order.
     */
    private fun run(target: Any?, kind: Int, arg: Any?, extra: Any?) = DispatchRunnable(target, kind, arg, extra).run()

    @Test
    fun requestListenerDoneDropsItsFuture() {
        val monitor = RequestMonitor()
        val done = SettableFuture.create<Int>()
        val other = SettableFuture.create<Int>()
        // Two futures; only the one passed as the extra argument is expected to go, and the other
        // stays.
        monitor.pendingFutures += listOf(done, other)
        run(monitor, 0, RequestListener(), done)
        assertEquals(listOf(other), monitor.pendingFutures)
    }

    @Test
    fun captureOutcome() {
        val seen = ArrayList<Any>()
        val relay = CaptureCallbackRelay(object : CaptureCallbackRelay.Listener {
            override fun onCaptureFailure(failure: CaptureFailure) { seen += failure }
            // results is a List<*>, which doesn't match plusAssign's Iterable<Any> overload, so
            // the whole list is added as one element, as the assert expects.
            override fun onCaptureSuccess(results: List<*>) { seen += results }
        })
        val failure = CaptureFailure()
        val results = listOf("result")
        // A failure as target with no extra is expected to reach onCaptureFailure; a null target
        // with a result list is expected to reach onCaptureSuccess, in that order.
        run(failure, 1, relay, null)
        run(null, 1, relay, results)
        assertEquals(listOf(failure, results), seen)
    }

    @Test
    fun stopObservingTheMatchingCamera() {
        val observer = object : Observer {}
        // The same observer is registered on both cameras' states.
        val front = LiveData().apply { observers += observer }
        val back = LiveData().apply { observers += observer }
        val cameras = arrayListOf(CameraInfoInternal("0", front), CameraInfoInternal("1", back))
        run(cameras, 2, observer, "1")
        // Id 9 matches no camera and is expected to change nothing.
        run(cameras, 2, observer, "9")
        // Only camera 1's state is expected to lose the observer.
        assertEquals(setOf(observer), front.observers)
        assertTrue(back.observers.isEmpty())
    }

    @Test
    fun queueUpdate() {
        // Index 1 of [a, b] makes b the current uid.
        val player = PlayerImpl().apply { timeline = Timeline(listOf("a", "b")); periodIndex = 1 }
        val a = MediaPeriodId("a")
        val b = MediaPeriodId("b")
        val tracker = player.analyticsCollector.queueTracker
        run(player, 3, ImmutableList.builder<MediaPeriodId>().add(a, b, MediaPeriodId("c")), b)
        assertEquals(listOf(a, b, MediaPeriodId("c")), tracker.queue)
        // Expected: playing a, reading b and current b. b is also what findCurrentPlayerPeriod
        // returns for this queue and timeline.
        assertEquals(listOf(a, b, b), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPlayerPeriod))
        // c has no uid in the timeline, so only a and b are keys, as updateTimelines gives for
        // this queue and these periods.
        assertEquals(setOf(a, b), tracker.timelines.keys)
        // An empty queue keeps the periods; the current one is not looked up again.
        run(player, 3, ImmutableList.builder<MediaPeriodId>(), null)
        assertTrue(tracker.queue.isEmpty())
        assertEquals(listOf(a, b, b), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPlayerPeriod))
    }

    @Test
    fun releasedOrNot() {
        val ran = ArrayList<String>()
        // A fresh SurfaceProcessor is not released, so only the open runnable is expected to run;
        // the released DualSurfaceProcessor is expected to run only the other one.
        run(SurfaceProcessor(), 4, Runnable { ran += "released" }, Runnable { ran += "open" })
        run(DualSurfaceProcessor().apply { released = true }, 6, Runnable { ran += "released" }, Runnable { ran += "open" })
        assertEquals(listOf("open", "released"), ran)
    }

    @Test
    fun surfaceOutputIsLinked() {
        val node = SurfaceProcessorNode()
        val input = SurfaceEdge()
        val output = SurfaceEdge()
        // entries.single() supplies a real Map.Entry; its key is the one expected in node.outputs.
        run(node, 5, input, mapOf("out" to output).entries.single())
        assertSame(input, output.input)
        assertSame(output, node.outputs["out"])
    }

    @Test
    fun viewTransitionDone() {
        val container = FrameLayout(context)
        val view = View(context)
        container.addView(view)
        // startViewTransition makes removeView keep the view as a disappearing child, so its
        // parent stays the container until the transition ends.
        container.startViewTransition(view)
        container.removeView(view)
        val operation = Operation(Fragment(null))
        val effect = AnimationEffect(AnimationInfo(operation))
        operation.effects += effect
        run(container, 7, view, effect)
        // A null parent means the view is finally detached; the effect is also expected to leave
        // its operation.
        assertNull(view.parent)
        assertTrue(operation.effects.isEmpty())
    }

    @Test
    fun sharedElementCallbackOfOutOrInFragment() {
        val asked = ArrayList<String>()
        fun fragment(name: String) = Operation(object : Fragment(null) {
            // Each fragment records its name whenever its enter transition callback is read.
            override fun getEnterTransitionCallback() = super.getEnterTransitionCallback().also { asked += name }
        })
        run(fragment("in"), 8, fragment("out"), TransitionEffect(true))
        run(fragment("in"), 8, fragment("out"), TransitionEffect(false))
        // With true the outgoing fragment's callback is expected to be read, with false the
        // incoming one's.
        assertEquals(listOf("out", "in"), asked)
    }

    @Test
    fun itemState() {
        val container = ItemContainer(ItemController())
        val section = ItemSection(container)
        val host = ItemHost(ItemHolder(section))
        // The key is expected from the argument, and the entry's position and state are expected
        // in the container's states.
        run(host, 9, "first", ItemEntry(2, "state"))
        assertEquals("first", section.key)
        assertEquals(mapOf(2 to "state"), container.states)
        container.controller.cache.items[3] = "later"
        // Cache item 3 and the dirty flag are set by hand before the second run.
        container.dirty = true
        run(host, 9, "second", ItemEntry(5, null))
        assertEquals("second", section.key)
        // Expected after the second run: the key replaced, entry 2 kept and cache item 3 added.
        // The null-state entry at 5 is not expected to appear, and the dirty flag is expected to
        // be cleared.
        assertEquals(mapOf(2 to "state", 3 to "later"), container.states)
        assertFalse(container.dirty)
    }

    @Test
    fun firebaseAppAndTopic() {
        val appSource = TaskCompletionSource<String>()
        run(FlutterFirebaseCorePlugin(), 10, FirebaseApp("app1"), appSource)
        // The app's name is expected as the task result.
        assertEquals("app1", appSource.result)
        val plugin = FlutterFirebaseMessagingPlugin()
        val topicSource = TaskCompletionSource<Any>()
        // The topic from the argument map is expected both in the plugin's topic list and as the
        // task result.
        run(plugin, 11, mapOf("topic" to "news"), topicSource)
        assertEquals(listOf("news"), plugin.topics)
        assertEquals("news", topicSource.result)
    }

    @Test
    fun webViewClient() {
        val client = WebViewClientProxyApi.WebViewClientImpl()
        val url = Uri.parse("https://a.test/")
        val request = mock(WebResourceRequest::class.java)
        // Mockito returns the parsed URI for request.url; a plain mock would return null.
        `when`(request.url).thenReturn(url)
        val certRequest = mock(ClientCertRequest::class.java)
        val view = WebView(context)
        run(client, 12, view, request)
        run(client, 13, view, certRequest)
        assertEquals(listOf(url), client.requests)
        // The client cert request is expected to get a cancel call.
        verify(certRequest).cancel()
    }

    @Test
    fun pixelCopy() {
        val strategy = PixelCopyStrategy()
        val root = View(context)
        val node = ViewHierarchyNode(root)
        val nodes = ArrayList<ViewHierarchyNode>()
        // The first run is expected to record node as masked, the second to add one node for root
        // to the list.
        run(strategy, 14, node, root)
        run(strategy, 15, root, nodes)
        assertEquals(listOf(node), strategy.masked)
        assertSame(root, nodes.single().view)
    }

    @Test
    fun replayTaskRunsAndThrowingTaskIsLogged() {
        var ran = false
        run(Runnable { ran = true }, 16, SentryOptions(), "first")
        // The throwing task must not escape run, or the test would fail here.
        run(Runnable { throw IllegalStateException() }, 16, SentryOptions(), "failing")
        assertTrue(ran)
        // single() also requires exactly one entry under that tag, so the successful task must log
        // nothing there.
        assertTrue(ShadowLog.getLogsForTag("ExecutorsKt").single().msg.contains("failing"))
    }

    @Test
    fun persistRecording() {
        val list = PersistableLinkedList<String>().apply { add("frame") }
        val cache = ReplayCache()
        run(list, 17, ReplayRecording(1), cache)
        // Added after the run, so the cached segment is expected to be a snapshot that holds only
        // the earlier frame.
        list.add("later")
        assertEquals(listOf("frame"), cache.segments[ReplayRecording(1)])
    }

    @Test
    fun persistTrace() {
        // A fresh temp directory as the cache dir keeps the trace file apart from other runs.
        val dir = createTempDirectory().toFile()
        val observer = PersistingScopeObserver(SentryOptions().apply { cacheDirPath = dir.path })
        run(observer, 18, SpanContext("trace1"), object : IScope {})
        // The trace file is expected to hold the span context's toString text.
        assertEquals(SpanContext("trace1").toString(), File(dir, "trace").readText())
    }

    @Test
    fun externalParserMetadata() {
        val metadata = Metadata()
        // Only the line matching Title: (.*) yields a value; group 1 is Song, since . does not
        // match the newline.
        run(ExternalParser(mapOf(Pattern.compile("Title: (.*)") to "title")), 19, "x\nTitle: Song\n".byteInputStream(), metadata)
        assertEquals("Song", metadata.get("title"))
    }

    @Test
    fun emojiFont() {
        val results = LinkedBlockingQueue<Any>()
        val callback = object : LoaderCallback {
            // Both outcomes go to one blocking queue, so the test can wait for whichever callback
            // fires.
            override fun onLoaded(font: ByteArray) = results.put(String(font))
            override fun onFailed(throwable: Throwable) = results.put(throwable)
        }
        // One thread with a 1 s keep-alive; each run gets its own pool because each pool is
        // expected to be shut down.
        fun executor() = ThreadPoolExecutor(1, 1, 1, SECONDS, LinkedBlockingQueue())
        val noProvider = executor()
        run(EmojiFontLoader(context), 21, callback, noProvider)
        // take() waits without limit; with no provider registered, a RuntimeException is expected.
        assertTrue(results.take() is RuntimeException)
        assertTrue(noProvider.isShutdown)
        val packages = shadowOf(context.packageManager)
        // Registers an exported provider with authority fonts.test, which is found through the
        // intent action below.
        packages.addOrUpdateProvider(ProviderInfo().apply {
            name = "FontProvider"; packageName = "fonts.test"; authority = "fonts.test"; exported = true
        })
        packages.addIntentFilterForProvider(ComponentName("fonts.test", "FontProvider"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        // The same URI FontRequestMetadataLoader.load builds for authority fonts.test, so reading
        // it returns these bytes.
        shadowOf(context.contentResolver).registerInputStream(Uri.parse("content://fonts.test/font"), "font bytes".byteInputStream())
        val withProvider = executor()
        run(EmojiFontLoader(context), 21, callback, withProvider)
        // poll waits up to 5 s and yields null on timeout, which fails the comparison.
        assertEquals("font bytes", results.poll(5, SECONDS))
        // Termination after delivery matches ExecutorLoaderCallback shutting the pool down once
        // onLoaded returns.
        assertTrue(withProvider.awaitTermination(5, SECONDS))
    }

    @Test
    fun surfacePreparedReachesStateCallback() {
        val callback = mock(CameraCaptureSession.StateCallback::class.java)
        val session = mock(CameraCaptureSession::class.java)
        val surface = mock(Surface::class.java)
        run(SessionStateCallbackWrapper(callback), 22, session, surface)
        // The session and the surface are expected to reach the wrapped callback unchanged.
        verify(callback).onSurfacePrepared(session, surface)
    }
}

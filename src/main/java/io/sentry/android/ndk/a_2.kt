/*
 * Packs a deferred action into a Runnable: an integer selector plus two untyped operands. run()
 * casts the operands to the types that selector expects and hands them to the matching handler.
 * The handlers cover camera session errors, capture-result listeners, video format, size and
 * decode-stat reporting, scope updates on observers, replay recorder setup, surface and
 * image-writer teardown, use-case deactivation and camera list refresh. The object holds no other
 * state, so each creator must pair the selector with operands of the right types; a mismatch
 * surfaces as a ClassCastException only when run() executes.
 */
package io.sentry.android.ndk

import shared.CountersAction
import shared.ListenerSetHolder

import presence.CameraEntry
import presence.CameraPresenceSource
import presence.PresenceFetchException
import presence.WriterSession

import session.ErrorListener
import session.SessionError
import session.SessionSettings
import session.UseCaseState

import media.TrackFormat
import media.VideoDimensions

import playback.DecodeStats
import playback.FormatDetails
import playback.VideoSizeEvent

import analytics.EventAction

import video.VideoEventDispatcher

import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageWriter
import android.util.Log
import android.view.Surface

import androidx.concurrent.futures.CallbackToFutureAdapter

import io.sentry.Breadcrumb
import io.sentry.SentryLevel
import io.sentry.SpanContext
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.util.ReplayExecutorService
import io.sentry.cache.PersistingScopeObserver
import io.sentry.flutter.SentryFlutterReplayRecorder
import io.sentry.protocol.Contexts
import io.sentry.protocol.Request
import io.sentry.protocol.SentryId
import io.sentry.protocol.User

import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

import tasks.TaskTracker

import holders.SlotHolder

import codec.VideoOutput

import cameraimpl.CameraController
import cameraimpl.CaptureResultListener

import access.CameraAccessFailure

import org.apache.tika.parser.external.ExternalParser

/**
 * Runs one of several captured actions, chosen by [c], on the captured [d] and [f].
 */
class a_2(
    @JvmField val c: Int,
    @JvmField val d: Any?,
    @JvmField val f: Any?,
): Runnable {

    /**
     * Builds the selector-18 action from a dispatcher and a format. The details argument is
     * accepted but not stored, so only the dispatcher and format ever reach run().
     */
    constructor(dispatcher: VideoEventDispatcher, format: TrackFormat, details: FormatDetails) : this(18, dispatcher, format)

    override fun run() {
when(c) {
    23 -> {
        val event = SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET
        val listener = d as ErrorListener
        val settings = f as SessionSettings
        listener.onError(settings, event)
    }

    // Offers the capture result to every registered listener and drops each one that returns true.
    // For example, with three listeners where only the second returns true, two remain afterwards.
    22 -> {
        val holder = d as ListenerSetHolder
        val done = HashSet<CaptureResultListener>()
        val pending = holder.resultListeners

        // Matches are collected first and removed after the loop, so the set is not modified while
        // it is being iterated.
        for (listener in pending) {
            if (!listener.onCaptureResult(f as TotalCaptureResult)) continue
            done.add(listener)
        }
        if (done.isNotEmpty()) {
            pending.removeAll(done)
        }
    }

    21 -> AsyncProcessor.runQueued(d as AsyncProcessor, f as TotalCounter)
    20 -> ExternalParser.sendInput(d as Process, f as InputStream)
    19 -> {
        val dispatcher = d as VideoEventDispatcher
        val counters = f as DecodeStats

        // Makes the latest updates to the stats visible before they are reported.
        synchronized(counters) {
        }
        val callbacks = dispatcher.callbacks
        val player = callbacks.player

        // Reports the counters as event 1020, under the context of the period the queue tracker
        // marks as current. It then clears the player's stored video format.
        val collector = player.analyticsCollector
        val eventContext = collector.contextFor(collector.queueTracker.currentPlayerPeriod)
        collector.dispatch(eventContext, 1020, CountersAction(eventContext, counters, 23))
        player.videoFormat = null
    }

    18 -> {
        val dispatcher = d as VideoEventDispatcher
        val player = dispatcher.callbacks.player

        // Stores the format on the player first, then reports event 1017 under the collector's
        // current context.
        player.videoFormat = f as TrackFormat

        val collector = player.analyticsCollector
        val context = collector.currentContext()
        collector.dispatch(context, 1017, EventAction(13))
    }

    17 -> {
        val dispatcher = d as VideoEventDispatcher
        val player = dispatcher.callbacks.player

        val videoSize = f as VideoDimensions
        // The size is saved on the player before event 25 goes out, so code that reads
        // player.videoSize during delivery already sees the new value.
        player.videoSize = videoSize
        val event = VideoSizeEvent(videoSize)

        player.listenerSet.send(25, event)
    }

    16 -> {
        val holder = d as SlotHolder
        val output = holder.secondary as VideoOutput
        output.listener.onVideoSizeChanged(f as VideoDimensions)
    }

    15 -> {
        val task = f as Runnable
        val tracker = d as TaskTracker

        // Because of the finally block, the tracker is told the task is done even when the task
        // throws. The exception still propagates after onTaskDone returns.
        try {
            task.run()
        } finally {
            tracker.onTaskDone()
        }
    }

    // Selectors 0 to 14 pass both operands unchanged to static helpers. For selectors 3 and 4 the
    // order is reversed: d is the file or task and f is the owning object.
    14 -> SentryFlutterReplayRecorder.configure(d as SentryFlutterReplayRecorder, f as ScreenshotRecorderConfig)
    13 -> PersistingScopeObserver.addBreadcrumb(d as PersistingScopeObserver, f as Breadcrumb)
    12 -> PersistingScopeObserver.setBreadcrumbs(d as PersistingScopeObserver, f as Collection<Breadcrumb>)
    11 -> PersistingScopeObserver.setRequest(d as PersistingScopeObserver, f as Request)
    10 -> PersistingScopeObserver.runSafely(d as PersistingScopeObserver, f as Runnable)
    9 -> PersistingScopeObserver.setLevel(d as PersistingScopeObserver, f as SentryLevel)
    8 -> PersistingScopeObserver.setUser(d as PersistingScopeObserver, f as User)
    7 -> PersistingScopeObserver.setTransaction(d as PersistingScopeObserver, f as String)
    6 -> PersistingScopeObserver.setContexts(d as PersistingScopeObserver, f as Contexts)
    5 -> PersistingScopeObserver.setReplayId(d as PersistingScopeObserver, f as SentryId)
    4 -> ReplayExecutorService.runUnlessShutdown(d as Runnable, f as ReplayExecutorService)
    3 -> BufferCaptureStrategy.deleteFile(d as File, f as BufferCaptureStrategy)
    2 -> NdkScopeObserver.setUser(d as NdkScopeObserver, f as User)
    1 -> NdkScopeObserver.addBreadcrumb(d as NdkScopeObserver, f as Breadcrumb)
    0 -> NdkScopeObserver.setTrace(d as NdkScopeObserver, f as SpanContext)
    24 -> {
        val surface = d as Surface
        val surfaceTexture = f as SurfaceTexture
        // The surface is released before the texture it was created over.
        surface.release()
        surfaceTexture.release()
    }

    // Marks the use case inactive and removes its entry only if it is also detached, so an
    // attached but inactive use case stays in the map. The session is refreshed in every case,
    // even for an id that is not in the map.
    25 -> {
        val camera = d as CameraController
        val useCaseId = f as String
        camera.debugLog("Use case ".plus(useCaseId).plus(" INACTIVE"), null)
        val attachState = camera.attachState
        val useCaseStates = attachState.useCaseStates
        if (useCaseStates.containsKey(useCaseId)) {
            val useCaseState = useCaseStates.get(useCaseId) as UseCaseState
            useCaseState.active = false
            if (!useCaseState.attached) {
                useCaseStates.remove(useCaseId)
            }
        }
        camera.refreshSession()
    }

    26 -> {
        val source = d as CameraPresenceSource
        val completer = f as CallbackToFutureAdapter.Completer<List<CameraEntry>>
        try {
            // Wraps each camera id in its own single-id entry with no extra data. The list is
            // published to the source before the future is completed with it.
            val cameraIds = source.cameraManager.cameraIdList()
            val list = ArrayList<CameraEntry>(cameraIds.size)
            for (cameraId in cameraIds) {
                list.add(CameraEntry(arrayListOf(cameraId), null))
            }
            Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: ${
            list.joinToString()
            }")
            source.publish(list, null)
            completer.set(list)
        } catch (error: CameraAccessFailure) {
            Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", error)
            val fetchDataError = PresenceFetchException(error)
            source.publish(null, fetchDataError)
            completer.setException(fetchDataError)
        }
    }

    else -> {
        // Any selector not listed above stops the writer session and clears the flag held in the
        // holder's secondary slot. It then closes the image writer in the primary slot, if there
        // is one.
        val session = d as WriterSession
        session.stop()
        val holder = f as SlotHolder
        val atomicBoolean = holder.secondary as AtomicBoolean
        atomicBoolean.set(false)
        val writer = holder.primary as ImageWriter?
        if (writer != null) {
            writer.close()
        }
    }
}
}
}

/*
 * Runs one of a fixed set of unrelated deferred actions, covering camera, media playback, fragment
 * transitions, list items, Firebase, WebView, Sentry replay, Tika and emoji font loading, inside a
 * single Runnable chosen by an integer kind. The constructor captures a target and two payload
 * values, all typed Any?. run casts them to whatever the selected branch expects, then either does
 * the work inline or forwards them to a static helper. Because kind is a val, an instance repeats
 * the same action each time it runs. The largest branch starts camera focus and metering,
 * replacing any focus request already in flight on the shared control.
 */
package app.dispatch

import analytics.MediaPeriodQueueTracker

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.util.Log
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.fragment.app.AnimationEffect
import androidx.fragment.app.Operation
import androidx.fragment.app.TransitionEffect
import androidx.lifecycle.Observer

import camera2.AfTriggerCallback
import camera2.Camera2CameraControlImpl
import camera2.FocusMeteringControl
import camera2.FocusResultListener
import camera2.FocusScheduledTask

import camera2config.Camera2ImplConfig

import cameraimpl.CameraInfoInternal
import cameraimpl.CaptureCallbackRelay
import cameraimpl.MutableOptionsBundle
import cameraimpl.OptionPriority
import cameraimpl.OptionsBundle

import capture.SessionStateCallbackWrapper

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.FirebaseApp

import core.CaptureConfigBuilder
import core.CaptureFailure
import core.FocusMeteringAction
import core.OperationCanceledException
import core.SurfaceProcessorNode

import dualprocessing.DualSurfaceProcessor

import emoji.EmojiFontLoader

import emojiloader.LoaderCallback

import fontrequest.ExecutorLoaderCallback
import fontrequest.FontRequestMetadataLoader

import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.ExecutorsKt
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver

import items.ItemEntry
import items.ItemHost
import items.ItemSection

import java.io.InputStream
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser

import player.PlayerImpl

import processing.SurfaceEdge
import processing.SurfaceProcessor

import source.MediaPeriodId

/**
 * A [Runnable] that performs one of several deferred actions, chosen by [kind],
 * on [target] with [arg] and [extra].
 */
class DispatchRunnable(
    val target: Any?,
    val kind: Int,
    val arg: Any?,
    val extra: Any?
) : Runnable {
    /**
     * Dispatches on kind and casts target, arg and extra for that branch. A value of the wrong
     * class throws ClassCastException when run executes, not at construction. Casts to generic
     * types such as MutableList<Any?> or HashSet<Any?> check only the raw class because of type
     * erasure, which is why unchecked warnings are suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 through 21 have their own branches. Any other value, including negatives, falls
        // through to the final onSurfacePrepared branch.
        when (kind) {
            // ── Request listener finished: drop it from the monitor ──────────────
            0 -> {
                // The target must be the monitor that owns the pending futures, arg is the
                // listener that finished, and extra is the future to drop.
                val requestMonitor = target as RequestMonitor
                // The listener and the monitor are logged through string concatenation, so a null
                // listener prints as "null" and does not throw.
                Log.d("RequestMonitor", "RequestListener " + (arg as RequestListener?) + " done " + requestMonitor)
                (requestMonitor.pendingFutures as MutableList<Any?>).remove(extra as ListenableFuture<*>?)
            }

            // ── Deliver capture failure or results ────────────────────────────────
            1 -> {
                // A null failure means the capture succeeded, and the result list is then taken
                // from extra.
                val failure = target as CaptureFailure?
                val relay = arg as CaptureCallbackRelay
                if (failure != null) {
                    // Only one of the two listener callbacks fires per run, depending on whether
                    // the failure is null.
                    relay.listener.onCaptureFailure(failure)
                } else {
                    // On the success path, extra must be a List. A null extra here throws, because
                    // the cast is to a non-null type.
                    relay.listener.onCaptureSuccess(extra as List<*>)
                }
            }

            // ── Stop observing the camera with the given id ───────────────────────
            2 -> {
                // Gives the camera infos to search, the observer to detach and the camera id to
                // match. The id may be null.
                val cameraInfos = target as ArrayList<*>
                val observer = arg as Observer
                val cameraId = extra as String?
                try {
                    // Linear search that keeps the first info whose id equals cameraId. Kotlin's
                    // == is null-safe, so a null cameraId matches only an info whose id is also
                    // null.
                    var info: CameraInfoInternal? = null
                    for (candidate in cameraInfos) {
                        if ((candidate as CameraInfoInternal).getCameraId() == cameraId) {
                            info = candidate
                            break
                        }
                    }
                    // When no camera matches, or its state is null, nothing is removed and the
                    // branch ends silently.
                    if (info != null) {
                        val cameraState = info.getCameraState()
                        if (cameraState != null) {
                            // The observer is detached only from the first matching camera's
                            // state, even if later entries share the same id.
                            cameraState.removeObserver(observer)
                        }
                    }
                } catch (_: IllegalArgumentException) {}
            }

            // ── Media period queue update ─────────────────────────────────────────
            3 -> {
                // Receives the player, a builder holding the new period queue, and the period that
                // is now being read.
                val playerImpl = target as PlayerImpl
                // Builds an immutable queue, ordered from the playing period onward, which is then
                // copied into the tracker.
                val queue = (arg as ImmutableList.Builder<MediaPeriodId>).build()
                val collector = playerImpl.analyticsCollector
                val player = collector.player
                val tracker = collector.queueTracker
                tracker.queue = ImmutableList.copyOf(queue)
                // With an empty queue, the tracker keeps its previous playing and reading periods
                // and extra is never cast. For a queue [A, B, C], playingPeriod becomes A and
                // readingPeriod becomes extra.
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = queue[0]
                    tracker.readingPeriod = extra as MediaPeriodId
                }
                // The current player period is computed only when none is set yet, so an existing
                // value survives queue updates.
                if (tracker.currentPlayerPeriod == null) {
                    // Works from the just-stored queue, playing period and shared period object,
                    // so it must run after those fields are assigned.
                    tracker.currentPlayerPeriod = MediaPeriodQueueTracker.findCurrentPlayerPeriod(
                        player,
                        tracker.queue,
                        tracker.playingPeriod,
                        tracker.period
                    )
                }
                // Runs after the queue fields are set, so the timeline refresh sees the new queue.
                tracker.updateTimelines(player.getCurrentTimeline())
            }

            // ── Run one of two actions depending on processor release state ───────
            4 -> if ((target as SurfaceProcessor).released) {
                (arg as Runnable).run()
            } else {
                (extra as Runnable).run()
            }

            // Forwards the edge and the map entry to the node, which sends that surface output.
            5 -> (target as SurfaceProcessorNode).sendSurfaceOutput(
                arg as SurfaceEdge,
                extra as MutableMap.MutableEntry<*, *>
            )

            // As in kind 4, exactly one of the two runnables runs. arg runs once the dual
            // processor is released, and extra runs while it is still live.
            6 -> if ((target as DualSurfaceProcessor).released) {
                (arg as Runnable).run()
            } else {
                (extra as Runnable).run()
            }

            // ── Fragment view transition finished ─────────────────────────────────
            7 -> {
                // Ends the container's tracking of the transitioning view first, then completes
                // the effect on its operation.
                val container = target as ViewGroup
                val effect = extra as AnimationEffect
                container.endViewTransition(arg as View)
                // Completion goes through the effect's own operation, so the operation learns that
                // this effect is finished.
                effect.animationInfo.operation.completeEffect(effect)
            }

            // ── Fragment shared element callback ──────────────────────────────────
            8 -> {
                // The effect's pop flag decides which fragment's enter-transition callback is
                // read. The outgoing fragment is used when popping, and the incoming fragment
                // otherwise.
                val effect = extra as TransitionEffect
                val inFragment = (target as Operation).fragment
                val outFragment = (arg as Operation).fragment
                if (effect.isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }

            // ── Store item state and refresh its container ────────────────────────
            9 -> {
                // Stores the item's state in the controller cache and refreshes the owning
                // container.
                val holder = (target as ItemHost).holder
                val key = arg as String?
                val section = holder.content as ItemSection
                // The key is stored on the section before the state check, so it is set even when
                // there is no state to cache.
                section.key = key
                val entry = extra as ItemEntry
                val state = entry.getState()
                val container = section.owner
                // A null state leaves the cache and the dirty flag untouched. The container is
                // still refreshed below.
                if (state != null) {
                    val controller = container.controller
                    val position = entry.getPosition()
                    val cache = controller.cache
                    // The cache is keyed by the entry's position, so a later entry at the same
                    // position replaces the earlier state.
                    cache.items.put(position, state)
                    // The container is marked dirty only when a state was actually written.
                    container.dirty = true
                }
                // Refresh runs on every path through this branch.
                container.refresh()
            }

            // Kinds 10 through 19 pass target as the helper's first argument, followed by arg and
            // extra in order.
            10 -> FlutterFirebaseCorePlugin.completeWithName(
                target as FlutterFirebaseCorePlugin,
                arg as FirebaseApp,
                extra as TaskCompletionSource<*>
            )

            // Forwards the plugin, the argument map and the completion source to the
            // topic-subscription helper.
            11 -> FlutterFirebaseMessagingPlugin.subscribeToTopic(
                target as FlutterFirebaseMessagingPlugin,
                arg as Map<*, *>,
                extra as TaskCompletionSource<*>
            )

            // Passes the client, the web view and the resource request to the static helper.
            12 -> WebViewClientProxyApi.WebViewClientImpl.recordRequest(
                target as WebViewClientProxyApi.WebViewClientImpl,
                arg as WebView,
                extra as WebResourceRequest
            )

            // Passes the client, the web view and the client certificate request to the static
            // helper.
            13 -> WebViewClientProxyApi.WebViewClientImpl.cancelCertRequest(
                target as WebViewClientProxyApi.WebViewClientImpl,
                arg as WebView,
                extra as ClientCertRequest
            )

            // Gives the strategy a hierarchy node and its view, to be handled as masked content.
            14 -> PixelCopyStrategy.addMasked(
                target as PixelCopyStrategy,
                arg as ViewHierarchyNode,
                extra as View
            )

            // Hands a root view and a list to the strategy's root-node helper.
            15 -> PixelCopyStrategy.addRootNode(
                target as PixelCopyStrategy,
                arg as View,
                extra as ArrayList<*>
            )

            // Runs the target runnable through the helper together with the options and the name
            // string.
            16 -> ExecutorsKt.runSafely(
                target as Runnable,
                arg as SentryOptions,
                extra as String
            )

            // Passes the list, one recording and its cache to the persist helper.
            17 -> PersistableLinkedList.persist(
                target as PersistableLinkedList<*>,
                arg as ReplayRecording,
                extra as ReplayCache
            )

            // Applies the span context to the scope observer for the given scope.
            18 -> PersistingScopeObserver.setTrace(
                target as PersistingScopeObserver,
                arg as SpanContext,
                extra as IScope
            )

            // Passes the parser, an input stream and a metadata object to the extraction helper.
            19 -> ExternalParser.extractMetadata(
                target as ExternalParser,
                arg as InputStream,
                extra as Metadata
            )

            // ── Start focus and metering ──────────────────────────────────────────
            20 -> {
                // The completer resolves the caller's future for this focus action, and the action
                // supplies the AF, AE and AWB points and the auto-cancel duration.
                val control = target as FocusMeteringControl
                val completer = arg as CallbackToFutureAdapter.Completer<Boolean>
                val action = extra as FocusMeteringAction
                // When the camera is inactive, the future fails at once and no control state is
                // changed.
                if (!control.isActive) {
                    completer.setException(OperationCanceledException("Camera is not active."))
                } else {
                    val cropRegion = control.cameraControl.zoomControl.zoomImpl.getCropSensorRegion()
                    val aspectRatio: Rational
                    // A preview aspect ratio takes precedence. Otherwise the ratio comes from the
                    // crop region, so a 4000 by 3000 crop gives Rational(4000, 3000), which is
                    // 4:3.
                    if (control.previewAspectRatio != null) {
                        aspectRatio = control.previewAspectRatio
                    } else {
                        val region = control.cameraControl.zoomControl.zoomImpl.getCropSensorRegion()
                        aspectRatio = Rational(region.width(), region.height())
                    }
                    val afPoints = action.afPoints
                    // A camera that does not report a maximum region count for AF, and likewise
                    // for AE and AWB below, is treated as allowing zero regions.
                    val maxAfRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                    val afRects = control.getMeteringRectangles(afPoints, maxAfRegions ?: 0, aspectRatio, cropRegion, 1)
                    val aePoints = action.aePoints
                    val maxAeRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)
                    val aeRects = control.getMeteringRectangles(aePoints, maxAeRegions ?: 0, aspectRatio, cropRegion, 2)
                    val awbPoints = action.awbPoints
                    val maxAwbRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB)
                    val awbRects = control.getMeteringRectangles(awbPoints, maxAwbRegions ?: 0, aspectRatio, cropRegion, 4)
                    // When no rectangle at all is produced, the future fails with
                    // IllegalArgumentException. Any focus run already in progress keeps its
                    // completer, listener and scheduled tasks.
                    if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                        completer.setException(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    } else {
                        val previousListener = control.sessionUpdateListener
                        (control.cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(previousListener)
                        val running = control.runningFocusCompleter
                        if (running != null) {
                            // A previous caller's future fails with OperationCanceledException
                            // before the new completer replaces it, so two futures are never
                            // pending at once.
                            running.setException(OperationCanceledException("Cancelled by another startFocusAndMetering()"))
                            control.runningFocusCompleter = null
                        }
                        (control.cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(null)
                        // Cancels any scheduled auto-cancel from the previous run so that it
                        // cannot act on the new request.
                        val autoCancel = control.autoCancelHandle
                        if (autoCancel != null) {
                            autoCancel.cancel(true)
                            control.autoCancelHandle = null
                        }
                        // The completer is stored before the new listener and timeouts are set up,
                        // so those can resolve it.
                        control.runningFocusCompleter = completer
                        // The shared empty array serves as the toArray template for all three
                        // rectangle lists.
                        val empty = FocusMeteringControl.EMPTY_RECTANGLES
                        val afArray = afRects.toArray(empty)
                        val aeArray = aeRects.toArray(empty)
                        val awbArray = awbRects.toArray(empty)
                        val listener = control.sessionUpdateListener
                        val cameraControl = control.cameraControl
                        (cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(listener)
                        val pendingAutoCancel = control.autoCancelHandle
                        if (pendingAutoCancel != null) {
                            pendingAutoCancel.cancel(true)
                            control.autoCancelHandle = null
                        }
                        // Drops the previous focus timeout before a new one is scheduled below.
                        val pendingTimeout = control.focusTimeoutHandle
                        if (pendingTimeout != null) {
                            pendingTimeout.cancel(true)
                            control.focusTimeoutHandle = null
                        }
                        control.afRects = afArray
                        control.aeRects = aeArray
                        control.awbRects = awbArray
                        val sessionUpdateId: Long
                        // When there are AF rectangles, focus starts unresolved in auto mode. When
                        // there are none, focus counts as already successful and no AF trigger is
                        // sent.
                        if (afArray.size > 0) {
                            control.isInAfAutoMode = true
                            control.isFocusSuccessful = false
                            // The session update id is read before the trigger request is
                            // submitted, and it is passed to the result listener below.
                            sessionUpdateId = cameraControl.getCurrentSessionUpdateId()
                            // The active flag is checked again here. If it is false, no trigger is
                            // sent, but the listener and timeouts are still installed.
                            if (control.isActive) {
                                // Trigger AF with AE mode pinned for this request
                                val builder = CaptureConfigBuilder()
                                builder.templateType = control.template
                                builder.useRepeatingSurface = true
                                val options = MutableOptionsBundle.create()
                                options.insertOption(
                                    Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_AF_TRIGGER),
                                    CaptureRequest.CONTROL_AF_TRIGGER_START
                                )
                                // The AE mode is chosen from what the camera supports, starting
                                // from CONTROL_AE_MODE_ON. It is inserted with the highest
                                // priority so that other options for this request cannot override
                                // it.
                                val aeMode = Camera2CameraControlImpl.getSupportedAeMode(control.cameraControl.characteristics, CaptureRequest.CONTROL_AE_MODE_ON)
                                options.insertOptionWithPriority(
                                    Camera2ImplConfig.createCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE),
                                    OptionPriority.HIGH_PRIORITY_REQUIRED,
                                    aeMode
                                )
                                builder.addImplementationOptions(Camera2ImplConfig(OptionsBundle.from(options), 5))
                                builder.addCameraCaptureCallback(AfTriggerCallback())
                                // Submits a single capture request that reuses the repeating
                                // surface and carries the AF trigger and the pinned AE mode.
                                control.cameraControl.submitCaptureRequests(Collections.singletonList(builder.build()))
                            }
                        } else {
                            control.isInAfAutoMode = false
                            control.isFocusSuccessful = true
                            sessionUpdateId = cameraControl.getCurrentSessionUpdateId()
                        }
                        // Resets the recorded AF state so the new listener starts from an inactive
                        // state.
                        control.currentAfState = CaptureResult.CONTROL_AF_STATE_INACTIVE
                        // True only when the camera's supported AF mode for the AUTO request comes
                        // back as AUTO itself.
                        val afModeIsAuto = cameraControl.getSupportedAfMode(CaptureRequest.CONTROL_AF_MODE_AUTO) == CaptureRequest.CONTROL_AF_MODE_AUTO
                        val resultListener = FocusResultListener(control, afModeIsAuto, sessionUpdateId)
                        control.sessionUpdateListener = resultListener
                        cameraControl.addCaptureResultListener(resultListener)
                        // Each run increments the counter, so both tasks scheduled here carry the
                        // new id. For example, a counter at 7 becomes 8, and both tasks get 8.
                        val timeoutId = control.focusTimeoutCounter + 1L
                        control.focusTimeoutCounter = timeoutId
                        val timeoutTask = FocusScheduledTask(control, timeoutId, 0)
                        val unit = TimeUnit.MILLISECONDS
                        val scheduler = control.scheduler
                        // The focus timeout is fixed at 5000 ms from scheduling, whatever the
                        // action's own duration.
                        control.focusTimeoutHandle = scheduler.schedule(timeoutTask, 5000L, unit)
                        val autoCancelMillis = action.autoCancelDurationMillis
                        // An auto-cancel task is scheduled only for a positive duration. A
                        // duration of zero or less schedules nothing.
                        if (autoCancelMillis > 0L) {
                            control.autoCancelHandle = scheduler.schedule(FocusScheduledTask(control, timeoutId, 1), autoCancelMillis, unit)
                        }
                    }
                }
            }

            // ── Load the emoji font on the given executor ─────────────────────────
            21 -> {
                // Receives the loader that holds the context, the callback that reports the
                // outcome, and the executor used for loading.
                val loader = target as EmojiFontLoader
                val callback = arg as LoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    val config = DefaultEmojiCompatConfig.create(loader.context)
                    // A null config, meaning no emoji font provider was found, is turned into an
                    // exception so that it takes the same failure path.
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    // The cast requires the default config's metadata loader to be a
                    // FontRequestMetadataLoader. Any other class throws and is reported through
                    // onFailed.
                    val metadataLoader = config.metadataLoader as FontRequestMetadataLoader
                    // The executor is assigned under the loader's own lock, before load is called.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    // The callback is wrapped with the executor, and the loading starts here.
                    config.metadataLoader.load(ExecutorLoaderCallback(callback, executor))
                } catch (e: Throwable) {
                    // Any Throwable, including the ClassCastException and RuntimeException above,
                    // reaches the callback as a failure.
                    callback.onFailed(e)
                    // The executor is shut down only on failure. On success this branch leaves it
                    // running.
                    executor.shutdown()
                }
            }

            else -> (target as SessionStateCallbackWrapper).stateCallback.onSurfacePrepared(
                arg as CameraCaptureSession,
                extra as Surface
            )
        }
    }
}

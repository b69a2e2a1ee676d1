// Stand-in for the Sentry SDK's scope persistence: each value's text in a file of its own.
package io.sentry.cache

import android.util.Log
import io.sentry.Breadcrumb
import io.sentry.IScope
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.protocol.Contexts
import io.sentry.protocol.Request
import io.sentry.protocol.SentryId
import io.sentry.protocol.User
import java.io.File

class PersistingScopeObserver(val options: SentryOptions) {
    /**
     * Files land straight in cacheDirPath and store writes toString() text, where the Sentry SDK
     * writes JSON from the options' serializer into a folder under the cache directory.
     */
    private fun file(name: String) = File(options.cacheDirPath, name)

    private fun store(name: String, value: Any?) {
        if (value == null) file(name).delete() else file(name).writeText(value.toString())
    }

    companion object {
        @JvmStatic
        fun addBreadcrumb(o: PersistingScopeObserver, breadcrumb: Breadcrumb) = o.file("breadcrumbs").appendText("" + breadcrumb + "\n")

        @JvmStatic
        fun setBreadcrumbs(o: PersistingScopeObserver, breadcrumbs: Collection<Breadcrumb>) =
            o.store("breadcrumbs", breadcrumbs.joinToString("") { "" + it + "\n" })

        @JvmStatic
        fun setRequest(o: PersistingScopeObserver, request: Request?) = o.store("request", request)

        @JvmStatic
        fun setLevel(o: PersistingScopeObserver, level: SentryLevel?) = o.store("level", level)

        @JvmStatic
        fun setUser(o: PersistingScopeObserver, user: User?) = o.store("user", user)

        @JvmStatic
        fun setTransaction(o: PersistingScopeObserver, transaction: String?) = o.store("transaction", transaction)

        @JvmStatic
        fun setContexts(o: PersistingScopeObserver, contexts: Contexts?) = o.store("contexts", contexts)

        @JvmStatic
        fun setReplayId(o: PersistingScopeObserver, replayId: SentryId?) = o.store("replay", replayId)

        @JvmStatic
        fun setTrace(o: PersistingScopeObserver, spanContext: SpanContext?, scope: IScope) = o.store("trace", spanContext)

        @JvmStatic
        fun runSafely(o: PersistingScopeObserver, task: Runnable) {
            try {
                task.run()
            } catch (e: Throwable) {
                Log.e("PersistingScopeObserver", "Scope observer task failed", e)
            }
        }
    }
}

// Stand-in for the Sentry NDK's native scope: keeps what would reach native code.
package io.sentry.android.ndk

import io.sentry.Breadcrumb
import io.sentry.SpanContext
import io.sentry.protocol.User

class NdkScopeObserver {
    var user: User? = null
    val breadcrumbs = ArrayList<Breadcrumb>()
    var trace: SpanContext? = null

    companion object {
        @JvmStatic
        fun setUser(o: NdkScopeObserver, user: User) {
            o.user = user
        }

        @JvmStatic
        fun addBreadcrumb(o: NdkScopeObserver, breadcrumb: Breadcrumb) {
            o.breadcrumbs.add(breadcrumb)
        }

        @JvmStatic
        fun setTrace(o: NdkScopeObserver, trace: SpanContext) {
            o.trace = trace
        }
    }
}

// Stand-in for the Flutter Firebase core plugin.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class FlutterFirebaseCorePlugin {
    companion object {
        @JvmStatic
        fun completeWithName(plugin: FlutterFirebaseCorePlugin, app: FirebaseApp, source: TaskCompletionSource<*>) {
            source.result = app.name
        }
    }
}

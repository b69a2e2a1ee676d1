// Stand-in for the Flutter Firebase messaging plugin.
package io.flutter.plugins.firebase.messaging

import com.google.android.gms.tasks.TaskCompletionSource

class FlutterFirebaseMessagingPlugin {
    val topics = ArrayList<Any?>()

    companion object {
        @JvmStatic
        fun subscribeToTopic(plugin: FlutterFirebaseMessagingPlugin, arguments: Map<*, *>, source: TaskCompletionSource<*>) {
            val topic = arguments["topic"]
            plugin.topics.add(topic)
            source.result = topic
        }
    }
}

// Stand-in for the Sentry SDK's core types.
package io.sentry

data class Breadcrumb(val message: String?)

enum class SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }

data class SpanContext(val traceId: String)

interface IScope

class SentryOptions {
    var cacheDirPath: String? = null
}

data class ReplayRecording(val segmentId: Int)

// Stand-in for the Sentry SDK's protocol types.
package io.sentry.protocol

class Contexts : HashMap<String, Any>()

data class Request(val url: String?)

data class SentryId(val id: String)

data class User(val id: String?)

/*
 * An exception that carries only a wrapped cause.
 */
package presence

class PresenceFetchException(cause: Throwable) : Exception(cause)

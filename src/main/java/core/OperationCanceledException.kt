/*
 * An exception that carries only a message, with no cause.
 */
package core

class OperationCanceledException(message: String) : Exception(message)

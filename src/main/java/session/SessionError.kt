/*
 * An enum with one error value.
 */
package session

enum class SessionError {
    SESSION_ERROR_SURFACE_NEEDS_RESET
}

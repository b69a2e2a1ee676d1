/*
 * Two flags, both false at first; CameraController counts a use case only when both are true.
 */
package session

class UseCaseState {
    var active = false
    var attached = false
}

/*
 * An empty class with no state; the test passes an instance through the capture relay.
 */
package core

class CaptureFailure

/*
 * Wraps a single ZoomImpl and adds no behaviour of its own.
 */
package camera2

class ZoomControl(val zoomImpl: ZoomImpl)

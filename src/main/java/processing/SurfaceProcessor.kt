/*
 * Carries only a released flag, which is false until set.
 */
package processing

class SurfaceProcessor {
    var released = false
}

/*
 * Carries only a released flag, which is false until set.
 */
package dualprocessing

class DualSurfaceProcessor {
    var released = false
}

/*
 * Holds an optional link to the edge feeding it; SurfaceProcessorNode sets that link.
 */
package processing

class SurfaceEdge {
    var input: SurfaceEdge? = null
}

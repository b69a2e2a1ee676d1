/*
 * Links an output edge to its input and records it under the entry's key. A second output with the
 * same key replaces the first and keeps its position.
 */
package core

import processing.SurfaceEdge

class SurfaceProcessorNode {
    val outputs = LinkedHashMap<Any?, SurfaceEdge>()

    fun sendSurfaceOutput(input: SurfaceEdge, output: Map.Entry<*, *>) {
        // Throws ClassCastException when the entry's value is not a SurfaceEdge.
        val edge = output.value as SurfaceEdge
        edge.input = input
        outputs[output.key] = edge
    }
}

package core

import processing.SurfaceEdge

class SurfaceProcessorNode {
    val outputs = LinkedHashMap<Any?, SurfaceEdge>()

    /** Links the entry's output edge to [input] and keeps it under the entry's key. */
    fun sendSurfaceOutput(input: SurfaceEdge, output: Map.Entry<*, *>) {
        val edge = output.value as SurfaceEdge
        edge.input = input
        outputs[output.key] = edge
    }
}

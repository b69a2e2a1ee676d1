// Stand-in for Tika's metadata: names with their values.
package org.apache.tika.metadata

class Metadata {
    private val values = HashMap<String, MutableList<String>>()

    fun add(name: String, value: String) {
        values.getOrPut(name) { ArrayList() }.add(value)
    }

    fun get(name: String) = values[name]?.firstOrNull()
}

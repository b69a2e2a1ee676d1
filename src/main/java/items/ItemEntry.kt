/*
 * A read-only pair of an int position and a nullable state.
 */
package items

class ItemEntry(private val position: Int, private val state: Any?) {
    fun getPosition() = position

    fun getState() = state
}

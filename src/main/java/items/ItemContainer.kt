/*
 * Copies the controller cache's items into states, but only when marked dirty, and then clears the
 * flag.
 */
package items

class ItemContainer(val controller: ItemController) {
    var dirty = false
    val states = HashMap<Int, Any>()

    fun refresh() {
        if (!dirty) return
        // Clearing first drops states whose keys are no longer in the cache.
        states.clear()
        states.putAll(controller.cache.items)
        dirty = false
    }
}

package items

class ItemContainer(val controller: ItemController) {
    var dirty = false
    val states = HashMap<Int, Any>()

    /** When dirty, takes a copy of the controller's cache. */
    fun refresh() {
        if (!dirty) return
        states.clear()
        states.putAll(controller.cache.items)
        dirty = false
    }
}

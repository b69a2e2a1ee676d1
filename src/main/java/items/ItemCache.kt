/*
 * Holds items by int key in a mutable hash map.
 */
package items

class ItemCache {
    val items = HashMap<Int, Any>()
}

/*
 * Owns the single ItemCache that ItemContainer copies from.
 */
package items

class ItemController {
    val cache = ItemCache()
}

/*
 * Belongs to one ItemContainer and carries a mutable, nullable key.
 */
package items

class ItemSection(val owner: ItemContainer) {
    var key: String? = null
}

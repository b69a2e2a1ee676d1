/*
 * Holds one mutable, nullable content value.
 */
package items

class ItemHolder(var content: Any?)

/*
 * Holds one ItemHolder and nothing else.
 */
package items

class ItemHost(val holder: ItemHolder)

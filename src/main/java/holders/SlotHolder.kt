/*
 * Holds two nullable values, primary and secondary, with no behaviour.
 */
package holders

class SlotHolder(val primary: Any?, val secondary: Any?)

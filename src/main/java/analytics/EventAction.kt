/*
 * A value holder for one int kind; as a data class it compares by that kind.
 */
package analytics

data class EventAction(val kind: Int)

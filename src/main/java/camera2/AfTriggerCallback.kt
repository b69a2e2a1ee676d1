/*
 * An empty class with no state or members.
 */
package camera2

class AfTriggerCallback

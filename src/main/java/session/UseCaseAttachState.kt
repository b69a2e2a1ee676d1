/*
 * Maps use case ids to states and keeps insertion order.
 */
package session

class UseCaseAttachState {
    val useCaseStates = LinkedHashMap<String, UseCaseState>()
}

// Stand-in for androidx.lifecycle's observable data holder and observer.
package androidx.lifecycle

interface Observer

class LiveData {
    val observers = LinkedHashSet<Observer>()

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }
}
